package cn.valsaro.valsaro.common.injection.scope;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/**
 * Qualifier which uniquely identifies activity.
 */
@Documented
@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface ActivityContext {
}
