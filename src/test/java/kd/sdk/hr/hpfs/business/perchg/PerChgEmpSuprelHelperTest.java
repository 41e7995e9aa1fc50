/*
 * Checks PerChgEmpSuprelHelper.invalidateEmpSuprelByEmp, which takes person rows of
 * hrpi_empposorgrel and a change event and returns one ChgRecordEntryDto per superior relation it
 * voids. The event sets the reach: quit and transfer void the person's own relation and those
 * where the person is the superior, while DISPRE voids only the person's own. Records are compared
 * through their sorted boidBefore values, and the data is reloaded before each test.
 */
package kd.sdk.hr.hpfs.business.perchg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.standin.StandInData;
import kd.sdk.hr.hpfs.business.perchg.executor.model.ChgRecordEntryDto;
import kd.sdk.hr.hpfs.common.constants.ChgConstants;

/**
 * On the stand-in data: Bob and Carol report to Alice, Alice to Dave, Carol to Bob; Bob's
 * relation to Dave is voided already, and an old version of Bob's relation to Alice is kept.
 */
class PerChgEmpSuprelHelperTest {

    /**
     * Ids of the people's hrpi_empposorgrel rows, which invalidate looks up one by one.
     */
    private static final long ALICE = 1101L;
    private static final long BOB = 1102L;
    private static final long CAROL = 1103L;

    @BeforeEach
    void loadData() {
        StandInData.load("/standin-data.json");
    }

    /**
     * Every test here passes null as the third argument.
     */
    private static List<ChgRecordEntryDto> invalidate(long chgEvent, long... personRowIds) {
        List<DynamicObject> rows = Arrays.stream(personRowIds)
                .mapToObj(id -> StandInData.find("hrpi_empposorgrel", id)).collect(Collectors.toList());
        return PerChgEmpSuprelHelper.invalidateEmpSuprelByEmp(rows, chgEvent, null);
    }

    private static List<Long> boids(List<ChgRecordEntryDto> records) {
        // Sorting makes the comparison independent of the order in which the helper returns
        // records.
        return records.stream().map(ChgRecordEntryDto::getBoidBefore).sorted().collect(Collectors.toList());
    }

    @Test
    void quitVoidsOwnRelationAndThoseWhereThePersonIsSuperior() {
        List<ChgRecordEntryDto> records = invalidate(ChgConstants.CHG_EVENTID_QUIT, ALICE);
        // 2001 and 2002 are Bob's and Carol's relations to Alice; 2003 is Alice's own relation to
        // Dave.
        assertEquals(Arrays.asList(2001L, 2002L, 2003L), boids(records));
        for (ChgRecordEntryDto record : records) {
            // The record's row is the voided version: its id is idAfter, which differs from the
            // boid it shares with the relation.
            DynamicObject voided = record.getDataRow();
            assertEquals(ALICE, record.getAffectedRowId());
            assertEquals(record.getBoidBefore(), record.getBoidAfter());
            assertEquals(voided.getLong("id"), record.getIdAfter());
            assertNotEquals(record.getBoidBefore(), record.getIdAfter());
            assertEquals("2", record.getChgMode());
            assertEquals("2", voided.getString("initstatus"));
            assertEquals(1001L, voided.getLong("modifier"));
            // The voided version takes the person row's bsed as its own.
            assertEquals(StandInData.find("hrpi_empposorgrel", ALICE).get("bsed"), voided.get("bsed"));
            // on quit the person's own relation keeps its stored business status
            assertEquals(record.getBoidBefore() == 2003L ? "1" : "2", voided.getString("businessstatus"));
        }
    }

    @Test
    void transferAlsoVoidsRelationsAsSuperiorOtherEventsOnlyOwn() {
        // Bob's transfer voids his own relation 2001 and Carol's relation to him 2004. It does not
        // void his relation to Dave, which is already voided, or the kept old version of 2001.
        // DISPRE stops at his own relation.
        assertEquals(Arrays.asList(2001L, 2004L), boids(invalidate(ChgConstants.CHG_EVENTID_TRANSFER, BOB)));
        assertEquals(Arrays.asList(2001L), boids(invalidate(ChgConstants.CHG_EVENTID_DISPRE, BOB)));
    }

    @Test
    void relationMatchingAsSuperiorAndAsOwnIsVoidedOnce() {
        // 2001 is both Bob's own relation and one where Alice is the superior, yet it yields a
        // single record.
        assertEquals(Arrays.asList(2001L, 2002L, 2003L, 2004L), boids(invalidate(ChgConstants.CHG_EVENTID_QUIT, ALICE, BOB)));
    }

    @Test
    void rowsNotInStatusTwoOrWithoutRelationsGiveNothing() {
        // Carol's row gives no record on quit although she reports to Alice and Bob. The new row
        // for employee 804 is in status "2" but has no relations, so DISPRE also gives nothing.
        assertTrue(invalidate(ChgConstants.CHG_EVENTID_QUIT, CAROL).isEmpty());
        DynamicObject dave = BusinessDataServiceHelper.newDynamicObject("hrpi_empposorgrel");
        dave.set("employee", 804L);
        dave.set("depemp", 904L);
        dave.set("businessstatus", "2");
        assertTrue(PerChgEmpSuprelHelper.invalidateEmpSuprelByEmp(Arrays.asList(dave), ChgConstants.CHG_EVENTID_DISPRE, null).isEmpty());
    }
}
