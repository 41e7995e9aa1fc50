// Stands in for the host platform's PictureEdit: keeps its click listeners.
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.events.ClickListener;

public class PictureEdit extends FieldEdit {

    private final List<ClickListener> clickListeners = new ArrayList<>();

    public void addClickListener(ClickListener listener) {
        clickListeners.add(listener);
    }
}
