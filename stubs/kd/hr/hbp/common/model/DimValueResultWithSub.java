// Stands in for the host platform's DimValueResultWithSub: a user's permitted values of a dimension, or all.
package kd.hr.hbp.common.model;

import java.util.List;

public class DimValueResultWithSub {

    private final boolean all;
    private final List<DimValueSubInfo> dimValues;

    public DimValueResultWithSub(boolean all, List<DimValueSubInfo> dimValues) {
        this.all = all;
        this.dimValues = dimValues;
    }

    public boolean isAll() {
        return all;
    }

    public List<DimValueSubInfo> getDimValues() {
        return dimValues;
    }
}
