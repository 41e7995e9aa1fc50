// Stands in for the host platform's UploadListener; the stand-in raises no upload events.
package kd.bos.form.control.events;

public interface UploadListener {
}
