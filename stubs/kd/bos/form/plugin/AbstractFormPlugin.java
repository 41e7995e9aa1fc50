// Stands in for the host platform's AbstractFormPlugin: a form plug-in, with its view, model and page cache.
package kd.bos.form.plugin;

import java.util.EventObject;

import kd.bos.entity.datamodel.DataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.FormView;
import kd.bos.form.PageCache;
import kd.bos.form.control.events.ClickListener;

public abstract class AbstractFormPlugin implements ClickListener {

    private FormView view;

    public FormView getView() {
        return view;
    }

    public void setView(FormView view) {
        this.view = view;
    }

    public DataModel getModel() {
        return view.getModel();
    }

    public PageCache getPageCache() {
        return view.getPageCache();
    }

    public void registerListener(EventObject e) {
    }

    public void propertyChanged(PropertyChangedArgs e) {
    }
}
