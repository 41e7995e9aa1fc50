// Stands in for the host platform's Label control.
package kd.bos.form.control;

public class Label extends Control {
}
