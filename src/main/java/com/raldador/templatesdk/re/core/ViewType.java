/*
 * Binds each view kind to one ViewCreator, created once when the enum loads and shared by every
 * use of that constant.
 */
package com.raldador.templatesdk.re.core;

import h5.H5Creator;

import template.TemplateViewBuilderProvider;

import component.UnknownCreator;
import builder.ViewCreator;

/**
 * 组件类型
 * 定义组件的类型以及对应的视图创建器
 */
public enum ViewType {

    UNKNOWN(new UnknownCreator()),
    H5(new H5Creator()),
    NATIVE(new TemplateViewBuilderProvider());

    public final ViewCreator creator;

    ViewType(ViewCreator creator) {
        this.creator = creator;
    }
}
