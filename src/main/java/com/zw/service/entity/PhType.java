package com.zw.service.entity;

/**
 * Phoenix column types the reports are written in.
 */
public enum PhType {
	BIGINT, INTEGER, DOUBLE, VARCHAR
}
