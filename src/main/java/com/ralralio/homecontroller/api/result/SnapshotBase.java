/*
 * Common base of the snapshot results, holding each row's snapshot_date, plus Unit, which supplies
 * the unit and range parameters of every Api query.
 */
package com.ralralio.homecontroller.api.result;

import com.google.gson.annotations.SerializedName;

public abstract class SnapshotBase {
    @SerializedName("snapshot_date")
    public String snapshotDate;

    public String getSnapshotDate() {
        return this.snapshotDate;
    }

    public void setSnapshotDate(String snapshotDate) {
        this.snapshotDate = snapshotDate;
    }

    /**
     * name is what the server receives, so day and day_of_7 both send "day" and differ only in
     * range, 15 versus 7.
     */
    public enum Unit {
        hour("hour", 24),
        day("day", 15),
        week("week", 15),
        month("month", 8),

        day_of_7("day", 7),
        week_of_4("week", 4),
        month_of_3("month", 3)
        ;

        private final String name;
        private final int range;

        Unit(String name, int range) {
            this.name = name;
            this.range = range;
        }

        public int range() {
            return range;
        }

        public String unit() {
            return name;
        }
    }
}
