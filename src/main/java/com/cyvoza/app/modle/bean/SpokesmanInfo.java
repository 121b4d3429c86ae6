package com.cyvoza.app.modle.bean;

/**
 * 代言人
 */

public class SpokesmanInfo {
}
