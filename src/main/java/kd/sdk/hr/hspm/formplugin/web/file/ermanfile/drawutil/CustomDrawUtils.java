/*
 * Keeps an ordered, process-wide list of handlers on one instance. customOnGetControl offers the
 * args to each handler in the order they were added and stops at the first after which the args
 * hold a control. With no handlers it returns false and the args stay unchanged.
 */
package kd.sdk.hr.hspm.formplugin.web.file.ermanfile.drawutil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.sdk.hr.hspm.common.dto.DrawFormFieldDto;

/**
 * 自定义绘制控件：调用方注册的处理器优先于标准控件
 */
public class CustomDrawUtils {

    /**
     * A handler sets the control on args for the fields it draws, and leaves the others alone.
     */
    public interface CustomControlHandler {
        void onGetControl(OnGetControlArgs args, AbstractFormPlugin plugin, DrawFormFieldDto drawFormFieldDto);
    }

    private static final CustomDrawUtils INSTANCE = new CustomDrawUtils();

    /**
     * CopyOnWriteArrayList lets handlers be added while a lookup is iterating; that iteration
     * keeps its own snapshot and never throws ConcurrentModificationException.
     */
    private final List<CustomControlHandler> handlers = new CopyOnWriteArrayList<>();

    private CustomDrawUtils() {
    }

    public static CustomDrawUtils getInstance() {
        return INSTANCE;
    }

    public void addHandler(CustomControlHandler handler) {
        handlers.add(handler);
    }

    /**
     * @return true when a handler set the control
     */
    public boolean customOnGetControl(OnGetControlArgs args, AbstractFormPlugin plugin, DrawFormFieldDto drawFormFieldDto) {
        for (CustomControlHandler handler : handlers) {
            handler.onGetControl(args, plugin, drawFormFieldDto);
            // The check runs after each handler, so args that already held a control on entry
            // return true after the first handler, whatever it did.
            if (args.getControl() != null) {
                return true;
            }
        }
        return false;
    }
}
