/*
 * Holds a static registry from page keys to FieldNameInfo objects, which tell the filter service
 * which form fields to read, filled with built-in entries when the class loads. register can add
 * entries only for keys not yet present. getFieldName returns the stored entry's copy(), or a
 * default-constructed FieldNameInfo for an unknown key, so lookups never return null.
 */
package kd.sdk.hr.common.plugin.perm.service;

import java.util.LinkedHashMap;
import java.util.Map;

public class FieldConfigMap {
    /**
     * LinkedHashMap keeps entries in insertion order; after the static block, entries are added
     * only through register.
     */
    private static final Map<String, FieldNameInfo> CONFIG_MAP;

    static {
        CONFIG_MAP = new LinkedHashMap<>();
        CONFIG_MAP.put("ham_dispatchout",
                new FieldNameInfo("radiogroupfield", "plandepin", "planpositionin",
                        "planstandardposin",
                        "planjob", "", "", "",
                        "", "joborgin", false, true)
        );
        CONFIG_MAP.put("ham_dispatchin",
                new FieldNameInfo("inradiogroupfield", "deptin", "positionin",
                        "standardposin",
                        "jobin", "", "", "",
                        "", "joborgin", false, true)
        );
        CONFIG_MAP.put("hdm_transferinbill",
                new FieldNameInfo("postpattern", "aorg", "aposition",
                        "astposition",
                        "ajob", "", "", "",
                        "", "ajoborg", false, false)

        );
        // The transfer out bill, transfer apply and batch entry share identical arguments with the
        // transfer in bill.
        CONFIG_MAP.put("hdm_transferoutbill",
                new FieldNameInfo("postpattern", "aorg", "aposition",
                        "astposition",
                        "ajob", "", "", "", "",
                        "ajoborg", false, false)
        );
        CONFIG_MAP.put("hdm_transferapply",
                new FieldNameInfo("postpattern", "aorg", "aposition",
                        "astposition",
                        "ajob", "", "", "", "",
                        "ajoborg", false, false)
        );
        CONFIG_MAP.put("hdm_transferbatchentry",
                new FieldNameInfo("postpattern", "aorg", "aposition",
                        "astposition",
                        "ajob", "", "", "", "",
                        "ajoborg", false, false)
        );
        // The onboarding entries are the only built-ins that fill the grade scheme, level scheme,
        // grade and level arguments.
        CONFIG_MAP.put("hom_onbrdinfo",
                new FieldNameInfo("apositiontype", "aadminorg", "aposition",
                        "stdposition",
                        "ajob", "jobgradescm", "joblevelscm", "ajobgrade",
                        "ajoblevel", "ajobscmorg", false, true)
        );
        // The pre-onboarding bill passes empty position and standard position field names.
        CONFIG_MAP.put("hom_preonbrdbasebill",
                new FieldNameInfo("apositiontype", "aadminorg", "", "",
                        "ajob", "jobgradescm", "joblevelscm", "jobgrade",
                        "joblevel", "ajobscmorg", false, true)
        );
        CONFIG_MAP.put("hdm_parttimeapplybill",
                new FieldNameInfo("apositiontype", "aadminorg", "aposition",
                        "astdposition",
                        "bjob", "", "", "",
                        "", "bjoborg", false, true)
        );
        CONFIG_MAP.put("hdm_batchparttime",
                new FieldNameInfo("apositiontype", "aadminorg", "aposition",
                        "astdposition",
                        "bjob", "", "", "",
                        "", "bjoborg", false, true)
        );
    }

    public static void register(String pageKey, FieldNameInfo info) {
        // putIfAbsent means built-in and earlier registrations win; a second register call for the
        // same key is silently ignored.
        CONFIG_MAP.putIfAbsent(pageKey, info);
    }

    public static FieldNameInfo getFieldName(final String pageKey) {
        final FieldNameInfo info = CONFIG_MAP.get(pageKey);
        // An unknown key gives a fresh default FieldNameInfo instead of null.
        if (info == null) {
            return new FieldNameInfo();
        }
        return info.copy();
    }
}
