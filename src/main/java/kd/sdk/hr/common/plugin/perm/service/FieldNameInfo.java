/*
 * Holds one page's configuration: ten field names and two switches, all fixed at construction,
 * plus a mutable map from field name to id for the current values. Only fieldValueMap changes. It
 * is exposed directly, so callers put ids into it and getFieldValue reads them back, with 0
 * meaning unset. copy gives a fresh holder for another use of the same configuration, and toString
 * shows the configured fields with their current ids and the switches.
 */
package kd.sdk.hr.common.plugin.perm.service;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The field names of one page's job-system fields, its two switches, and the ids those fields
 * currently hold (filled by the caller before each use).
 */
public class FieldNameInfo {

    /**
     * An empty string means the page has no such field: getFieldValue then answers 0 for it and
     * toString skips it.
     */
    private final String positionTypeFieldName;
    private final String adminOrgFieldName;
    private final String positionFieldName;
    private final String stdPositionFieldName;
    private final String jobFieldName;
    private final String jobGradeScmFieldName;
    private final String jobLevelScmFieldName;
    private final String jobGradeFieldName;
    private final String jobLevelFieldName;
    private final String jobScmOrgFieldName;
    private final boolean followOrgDesign;
    private final boolean doPropertychange;

    /**
     * field name -> id of its value
     */
    private final Map<String, Long> fieldValueMap = new HashMap<>();

    /**
     * A page without configuration: no fields, so nothing is filtered or linked.
     */
    public FieldNameInfo() {
        // With ten empty names and both switches false, getFieldValue answers 0 for every field
        // and toString shows only the two switches.
        this("", "", "", "", "", "", "", "", "", "", false, false);
    }

    /**
     * Parameter order matters: grade scheme comes before level scheme, and grade before level.
     * These are ten Strings in a row, so swapping two still compiles.
     */
    public FieldNameInfo(String positionTypeFieldName, String adminOrgFieldName, String positionFieldName,
                         String stdPositionFieldName, String jobFieldName, String jobGradeScmFieldName,
                         String jobLevelScmFieldName, String jobGradeFieldName, String jobLevelFieldName,
                         String jobScmOrgFieldName, boolean followOrgDesign, boolean doPropertychange) {
        this.positionTypeFieldName = positionTypeFieldName;
        this.adminOrgFieldName = adminOrgFieldName;
        this.positionFieldName = positionFieldName;
        this.stdPositionFieldName = stdPositionFieldName;
        this.jobFieldName = jobFieldName;
        this.jobGradeScmFieldName = jobGradeScmFieldName;
        this.jobLevelScmFieldName = jobLevelScmFieldName;
        this.jobGradeFieldName = jobGradeFieldName;
        this.jobLevelFieldName = jobLevelFieldName;
        this.jobScmOrgFieldName = jobScmOrgFieldName;
        this.followOrgDesign = followOrgDesign;
        this.doPropertychange = doPropertychange;
    }

    public String getPositionTypeFieldName() {
        return positionTypeFieldName;
    }

    public String getAdminOrgFieldName() {
        return adminOrgFieldName;
    }

    public String getPositionFieldName() {
        return positionFieldName;
    }

    public String getStdPositionFieldName() {
        return stdPositionFieldName;
    }

    public String getJobFieldName() {
        return jobFieldName;
    }

    public String getJobGradeScmFieldName() {
        return jobGradeScmFieldName;
    }

    public String getJobLevelScmFieldName() {
        return jobLevelScmFieldName;
    }

    public String getJobGradeFieldName() {
        return jobGradeFieldName;
    }

    public String getJobLevelFieldName() {
        return jobLevelFieldName;
    }

    public String getJobScmOrgFieldName() {
        return jobScmOrgFieldName;
    }

    public boolean isFollowOrgDesign() {
        return followOrgDesign;
    }

    public boolean isDoPropertychange() {
        return doPropertychange;
    }

    /**
     * All ten field names, empty ones included.
     */
    public List<String> getFieldNames() {
        return Arrays.asList(positionTypeFieldName, adminOrgFieldName, positionFieldName, stdPositionFieldName,
                jobFieldName, jobGradeScmFieldName, jobLevelScmFieldName, jobGradeFieldName, jobLevelFieldName,
                jobScmOrgFieldName);
    }

    /**
     * The F7 fields that get a list filter or a cascade.
     */
    public List<String> getRegisterFieldNames() {
        // Leaves out the position-type, admin-org and job-system-org fields.
        return Arrays.asList(positionFieldName, stdPositionFieldName, jobFieldName, jobGradeScmFieldName,
                jobLevelScmFieldName, jobGradeFieldName, jobLevelFieldName);
    }

    /**
     * Returns the live map, not a copy, and getFieldValue and toString see whatever is written
     * through it.
     */
    public Map<String, Long> getFieldValueMap() {
        return fieldValueMap;
    }

    /**
     * The id the field holds; 0 when it is unset or the name is empty.
     */
    public long getFieldValue(String fieldName) {
        // A null or empty name answers 0 without touching the map. Example: with "pos" mapped to
        // 3001, getFieldValue("pos") is 3001 and getFieldValue("") is 0.
        if (fieldName == null || fieldName.isEmpty()) {
            return 0L;
        }
        Long value = fieldValueMap.get(fieldName);
        return value == null ? 0L : value;
    }

    /**
     * Same names and switches, no values.
     */
    public FieldNameInfo copy() {
        // The new instance gets its own fieldValueMap, so values written into the copy never reach
        // this one.
        return new FieldNameInfo(positionTypeFieldName, adminOrgFieldName, positionFieldName, stdPositionFieldName,
                jobFieldName, jobGradeScmFieldName, jobLevelScmFieldName, jobGradeFieldName, jobLevelFieldName,
                jobScmOrgFieldName, followOrgDesign, doPropertychange);
    }

    @Override
    public String toString() {
        // Example: positionFieldName "pos" holding 3001, jobFieldName "job" unset and every other
        // name empty gives "pos=3001, job=0, followOrgDesign=false, doPropertychange=false".
        StringBuilder text = new StringBuilder();
        for (String fieldName : getFieldNames()) {
            if (!fieldName.isEmpty()) {
                text.append(text.length() == 0 ? "" : ", ").append(fieldName).append('=').append(getFieldValue(fieldName));
            }
        }
        return text.append(", followOrgDesign=").append(followOrgDesign)
                .append(", doPropertychange=").append(doPropertychange).toString();
    }
}
