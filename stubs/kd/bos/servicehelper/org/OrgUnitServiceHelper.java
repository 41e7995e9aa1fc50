// Stands in for the host platform's OrgUnitServiceHelper: walks the org tree of the stand-in admin-org rows by their parent links.
package kd.bos.servicehelper.org;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.standin.StandInData;

public class OrgUnitServiceHelper {

    /** The stand-in's admin-org entity: rows with a "parent" reference. */
    public static final String ADMIN_ORG = "hr_adminorg";

    /** The orgs below the given ones, all levels down when recursive, else one; with the given ones when includeSelf. */
    public static List<Long> getAllSubordinateOrgs(String viewNumber, List<Long> orgIds, boolean includeSelf, boolean recursive) {
        Set<Long> found = new LinkedHashSet<>();
        if (includeSelf) {
            found.addAll(orgIds);
        }
        List<Long> level = new ArrayList<>(orgIds);
        while (!level.isEmpty()) {
            List<Long> next = new ArrayList<>();
            for (DynamicObject org : StandInData.rows(ADMIN_ORG)) {
                if (level.contains(org.getLong("parent.id")) && found.add(org.getLong("id"))) {
                    next.add(org.getLong("id"));
                }
            }
            level = recursive ? next : new ArrayList<>();
        }
        return new ArrayList<>(found);
    }
}
