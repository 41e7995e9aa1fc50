// Stands in for the host platform's Button control.
package kd.bos.form.control;

public class Button extends Control {
}
