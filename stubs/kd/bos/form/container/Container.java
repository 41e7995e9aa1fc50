// Stands in for the host platform's Container control.
package kd.bos.form.container;

import kd.bos.form.control.Control;

public class Container extends Control {
}
