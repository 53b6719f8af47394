/*
 * Plain data object for end-of-service info. norraTix has a setter but no getter, so only level
 * and end_Dt can be read back.
 */
package app.model;

/**
 * End-of-service state from the start-up check (eos_info). Level 1 and 2: service ending,
 * 3: ended.
 */
public class EosInfo {
    private int level;
    /**
     * The end date is kept as the received string and is not parsed here.
     */
    private String end_Dt;
    private int norraTix;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getEnd_Dt() {
        return end_Dt;
    }

    public void setEnd_Dt(String end_Dt) {
        this.end_Dt = end_Dt;
    }

    public void setNorraTix(int norraTix) {
        this.norraTix = norraTix;
    }
}
