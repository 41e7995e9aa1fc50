// Stands in for the host platform's Control: a control of a form view, by key.
package kd.bos.form.control;

import kd.bos.form.FormView;

public class Control {

    private String key;
    private FormView view;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public FormView getView() {
        return view;
    }

    public void setView(FormView view) {
        this.view = view;
    }
}
