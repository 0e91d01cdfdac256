package com.priritro.tvzt.common.xxyw001.pojo;

/**
 * The videos of a topic page; held by BaseActivity, no member is read.
 */
public class BigZtVideoRes {
}
