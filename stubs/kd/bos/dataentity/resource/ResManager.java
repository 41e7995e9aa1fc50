// Stands in for the host platform's ResManager: language resources; one language here, so the given text is the text.
package kd.bos.dataentity.resource;

public class ResManager {

    public static String loadKDString(String text, String resourceId, String project, Object... args) {
        return text;
    }
}
