/*
 * Queries the shared BizMserviceInvokeService instance against data loaded once for the class,
 * since no test here changes it. The tests check the ordered level and grade ranges of a job, the
 * empty level list of a position, and empty results for empty, null, zero or unknown ids.
 */
package kd.sdk.hr.common.plugin.perm.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.standin.StandInData;

class BizMserviceInvokeServiceTest {

    private final BizMserviceInvokeService service = BizMserviceInvokeService.getInstance();

    @BeforeAll
    static void loadData() {
        StandInData.load("/standin-data.json");
    }

    /**
     * Maps each row of a result list to its id, keeping list order so the assertions also check
     * ordering.
     */
    private static List<Long> ids(Object rows) {
        return ((List<?>) rows).stream().map(row -> ((DynamicObject) row).getLong("id")).collect(Collectors.toList());
    }

    @Test
    void rangesRunFromLowToHighOfOneScheme() {
        Map<String, Object> job = service.getJobLevelGradeRangeInfoByJobIds(Collections.singletonList(701L)).get(701L);
        // Job 701's level range lists 5011 to 5013 and its grade range 6011 to 6012, ascending
        // from low to high within one scheme.
        assertEquals(Arrays.asList(5011L, 5012L, 5013L), ids(job.get("joblevelRanges")));
        assertEquals(Arrays.asList(6011L, 6012L), ids(job.get("jobgradeRanges")));
        Map<?, ?> position = (Map<?, ?>) service.queryJobLevelAndJobGradeByPositionIds(Arrays.asList(3002L)).get(3002L);
        assertEquals(Collections.emptyList(), position.get("joblevel"));
    }

    @Test
    void emptyOrUnknownIdsGiveEmptyResults() {
        // Each lookup gives an empty result, not null or an exception, for id 0, null, an empty
        // list or id -1.
        assertTrue(service.getHrIpositionSingle(0L).isEmpty());
        assertTrue(service.getStandardIposition(null).isEmpty());
        assertTrue(service.queryStdPositionByOrg(Collections.emptyList()).isEmpty());
        assertTrue(service.getJobLevelScmIdByLevelIds(Arrays.asList(-1L)).isEmpty());
        assertTrue(service.getJobIdsByUseorgIdList(Arrays.asList(-1L)).isEmpty());
    }
}
