// Stands in for the host platform's ClickListener; the stand-in raises no click events.
package kd.bos.form.control.events;

public interface ClickListener {
}
