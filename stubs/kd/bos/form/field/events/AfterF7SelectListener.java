// Stands in for the host platform's AfterF7SelectListener; the stand-in raises no after-select events.
package kd.bos.form.field.events;

public interface AfterF7SelectListener {
}
