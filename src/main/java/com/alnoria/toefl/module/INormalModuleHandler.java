package com.alnoria.toefl.module;

/**
 * 一般的模块处理器
 */

public interface INormalModuleHandler extends ModuleHandler {

}
