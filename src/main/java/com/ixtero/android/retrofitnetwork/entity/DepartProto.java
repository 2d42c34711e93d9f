/*
 * Holds one record type, Depart, inside a final outer class whose private constructor stops the
 * outer class from being instantiated, so the outer class only serves as a namespace. Depart is a
 * mutable bean. Each field has a plain getter, and a setter that stores the argument unchanged
 * with no checks, defaults or links between fields. The fields are package-private, so other
 * classes in this package can read or write them directly without the accessors.
 */
package com.ixtero.android.retrofitnetwork.entity;

public final class DepartProto {
    /**
     * A new Depart starts with every String field null and with bits, type and count at 0. Nothing
     * here sets other defaults, so a null String means the field was never set or was set to null.
     */
    public static final class Depart {
        String id;
        String pid;
        String up;
        String domain;
        String label;
        /**
         * bits is a 64-bit long kept apart from the int fields, and setBits stores it exactly,
         * with no masking or range check.
         */
        long bits;
        String name;
        String selfpriority;
        String priority;
        String groupNo;
        String extension;
        int type;
        int count;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public String getUp() {
            return up;
        }

        public void setUp(String up) {
            this.up = up;
        }

        public String getDomain() {
            return domain;
        }

        public void setDomain(String domain) {
            this.domain = domain;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public long getBits() {
            return bits;
        }

        public void setBits(long bits) {
            this.bits = bits;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSelfpriority() {
            return selfpriority;
        }

        public void setSelfpriority(String selfpriority) {
            this.selfpriority = selfpriority;
        }

        public String getPriority() {
            return priority;
        }

        public void setPriority(String priority) {
            this.priority = priority;
        }

        public String getGroupNo() {
            return groupNo;
        }

        public void setGroupNo(String groupNo) {
            this.groupNo = groupNo;
        }

        public String getExtension() {
            return extension;
        }

        public void setExtension(String extension) {
            this.extension = extension;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

    }
    private DepartProto() {
    }
}
