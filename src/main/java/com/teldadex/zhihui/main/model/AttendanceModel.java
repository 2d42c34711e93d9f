/*
 * Models one attendance view: clock-in settings and flags, the person, the day's schedule times
 * and a list of punch records. The outer class uses getters and setters, while RecordData and
 * TimeData expose public fields directly and PersonData offers both. The two list getters create
 * an empty list on first access when none was set, so callers can iterate without a null check. By
 * contrast, personData and timeData can come back null.
 */
package com.teldadex.zhihui.main.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AttendanceModel implements Serializable {

    /**
     * allowClockType and des are plain ints whose values are not interpreted anywhere in this
     * class.
     */
    private int allowClockType;
    private int des;
    private boolean flagClock;
    private boolean ifOutside;
    private boolean isRest;
    private String remark;
    private List<Object> locations;
    private PersonData personData;
    private List<RecordData> recordData;
    private TimeData timeData;

    @Override
    public String toString() {
        return "AttendanceResult{" +
                "allowClockType=" + allowClockType +
                ", des=" + des +
                ", flagClock=" + flagClock +
                ", ifOutside=" + ifOutside +
                ", isRest=" + isRest +
                ", remark='" + remark + '\'' +
                ", locations=" + locations +
                ", personData=" + personData +
                ", recordData=" + recordData +
                ", timeData=" + timeData +
                '}';
    }

    public int getAllowClockType() {
        return allowClockType;
    }

    public int getDes() {
        return des;
    }

    /**
     * Lazily replaces a null list with a new empty ArrayList and stores it, so later calls return
     * that same instance and items a caller adds stay in the model; passing null to setLocations
     * re-arms this.
     */
    public List<Object> getLocations() {
        if (locations == null) {
            locations = new ArrayList<>();
        }
        return locations;
    }

    public PersonData getPersonData() {
        return personData;
    }

    /**
     * Same lazy-initialization rule as getLocations: never returns null, and the list created here
     * is kept in the field.
     */
    public List<RecordData> getRecordData() {
        if (recordData == null) {
            recordData = new ArrayList<>();
        }
        return recordData;
    }

    public String getRemark() {
        return remark;
    }

    public TimeData getTimeData() {
        return timeData;
    }

    public boolean isFlagClock() {
        return flagClock;
    }

    public boolean isIfOutside() {
        return ifOutside;
    }

    /**
     * The field is named isRest, but the accessor pair follows the bean convention isRest/setRest
     * for a boolean property called rest.
     */
    public boolean isRest() {
        return isRest;
    }

    public void setAllowClockType(int allowClockType) {
        this.allowClockType = allowClockType;
    }

    public void setDes(int des) {
        this.des = des;
    }

    public void setFlagClock(boolean flagClock) {
        this.flagClock = flagClock;
    }

    public void setIfOutside(boolean ifOutside) {
        this.ifOutside = ifOutside;
    }

    public void setLocations(List<Object> locations) {
        this.locations = locations;
    }

    public void setPersonData(PersonData personData) {
        this.personData = personData;
    }

    public void setRecordData(List<RecordData> recordData) {
        this.recordData = recordData;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRest(boolean rest) {
        isRest = rest;
    }

    public void setTimeData(TimeData timeData) {
        this.timeData = timeData;
    }

    /**
     * One punch record with public mutable fields. attendanceTime and location start as empty
     * strings so they print without null checks, while the other strings start null.
     */
    public static class RecordData implements Serializable {
        public String uri;         //操作人员uri
        public int clockType;      //打卡类型
        public String date;        //打卡日期
        public String attendanceTime = "";   //打卡时间
        public int recordType;      //打卡状态
        public String location = "";         //打卡地点
        public String lat;          //纬度
        public String lng;          //经度
        /**
         * Kept as its own field and not computed from lat and lng here, so it only matches them if
         * both are set together.
         */
        public String lngLat;        //纬度经度字符串拼接
        public String username;     //人名
        public int field_9;
        public int ifOutClock;//外勤打卡
        public String remarks;
        /**
         * May be null when no images were attached, as nothing here initializes it.
         */
        public List<String> imgUri;//打卡图片的uri

        @Override
        public String toString() {
            return "RecordData{" +
                    "clockType=" + clockType +
                    ", recordType=" + recordType +
                    ", uri='" + uri + '\'' +
                    ", username='" + username + '\'' +
                    ", date='" + date + '\'' +
                    ", attendanceTime='" + attendanceTime + '\'' +
                    ", location='" + location + '\'' +
                    ", lat='" + lat + '\'' +
                    ", lng='" + lng + '\'' +
                    ", lngLat='" + lngLat + '\'' +
                    ", field_9=" + field_9 +
                    ", ifOutClock=" + ifOutClock +
                    ", remarks='" + remarks + '\'' +
                    ", imgUri=" + imgUri +
                    '}';
        }
    }

    /**
     * The schedule for one day, held as strings; no parsing or validation of the times is done in
     * this class.
     */
    public static class TimeData implements Serializable {
        public String date;             //上下班日期
        public String offime;           //下班时间
        public String ontime;            //上班时间
        public String weekday;            //星期

        @Override
        public String toString() {
            return "TimeData{" +
                    "date='" + date + '\'' +
                    ", offime='" + offime + '\'' +
                    ", ontime='" + ontime + '\'' +
                    ", weekday='" + weekday + '\'' +
                    '}';
        }
    }

    /**
     * The person shown on the attendance screen. Its fields are public but are also reachable
     * through getters and setters, which read and write the same fields.
     */
    public static class PersonData implements Serializable {
        public String name;                //姓名
        public String department;          //部门
        public String imguri;              //头像uri
        public String attendanceGroupName;//打卡方案名称

        public String getAttendanceGroupName() {
            return attendanceGroupName;
        }

        public String getDepartment() {
            return department;
        }

        public String getImguri() {
            return imguri;
        }

        public String getName() {
            return name;
        }

        public void setAttendanceGroupName(String attendanceGroupName) {
            this.attendanceGroupName = attendanceGroupName;
        }

        public void setDepartment(String department) {
            this.department = department;
        }

        public void setImguri(String imguri) {
            this.imguri = imguri;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
