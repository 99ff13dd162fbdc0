/*
 * Mutable holder for one recording's displayed data: an int icon, a name, a date stored as a long,
 * a size already formatted as text, and a selection flag. Nothing is checked or derived, and each
 * field keeps its Java default (0, null or false) until its setter is called.
 */
package in.tank.corp.smrfree;

public class RecordingItem {
    private int recordingIcon;
    private String recordingName;
    /**
     * Stored as a raw long, so whoever calls setRecordingDate decides its unit.
     */
    private long recordingDate;
    /**
     * Kept as display text rather than a number, so comparing sizes requires parsing it.
     */
    private String recordingSize;
    /**
     * Starts false until setRecordingSelected is called.
     */
    private boolean recordingSelected;
    public void setRecordingIcon(int recordingIcon) {
        this.recordingIcon = recordingIcon;
    }
    public void setRecordingName(String recordingName) {
        this.recordingName = recordingName;
    }
    public void setRecordingSize(String recordingSize) {
        this.recordingSize = recordingSize;
    }
    public int getRecordingIcon() {
        return recordingIcon;
    }
    public String getRecordingName() {
        return recordingName;
    }
    public String getRecordingSize() {
        return recordingSize;
    }
    public void setRecordingSelected(boolean recordingSelected) { this.recordingSelected = recordingSelected;}
    public void setRecordingDate(long recordingDate) { this.recordingDate = recordingDate;}
    public long getRecordingDate() {
        return recordingDate;
    }
    public boolean getRecordingSelected() { return recordingSelected;}
}
