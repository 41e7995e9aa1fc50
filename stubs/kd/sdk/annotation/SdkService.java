// Stands in for the host platform's SdkService annotation: marks a class the SDK publishes.
package kd.sdk.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface SdkService {

    String name() default "";
}
