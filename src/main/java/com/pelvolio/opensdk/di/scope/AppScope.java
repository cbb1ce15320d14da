package com.pelvolio.opensdk.di.scope;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

/**
 * 整个 SDK 只有一个实例的对象
 */
@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface AppScope {
}
