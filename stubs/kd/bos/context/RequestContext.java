// Stands in for the host platform's RequestContext: the current request's user, taken from the stand-in data.
package kd.bos.context;

import kd.bos.standin.StandInData;

public class RequestContext {

    private static final RequestContext CURRENT = new RequestContext();

    public static RequestContext get() {
        return CURRENT;
    }

    public static RequestContext getOrCreate() {
        return CURRENT;
    }

    public long getCurrUserId() {
        return StandInData.currentUserId();
    }

    public void setCurrUserId(long userId) {
        StandInData.setCurrentUserId(userId);
    }
}
