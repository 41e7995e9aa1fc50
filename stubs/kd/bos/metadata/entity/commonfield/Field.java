// Stands in for the host platform's designer Field: a field as the form designer describes it.
package kd.bos.metadata.entity.commonfield;

public class Field {

    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
