/*
 * Integer codes naming the environment modes, 0 through 6.
 */
package com.dalverix.library.framework.constants;

/**
 * Desc: （0.测试，1.开发，2.预生产，3.生产环境，4.自定义）
 */
public interface EnvMode {
    int TEST = 0;
    int DEV = 1;
    int PRE = 2;
    int REL = 3;
    int ZDY = 4;
    int REL_CHARLES = 5;
    int HWY_PRE = 6;
}
