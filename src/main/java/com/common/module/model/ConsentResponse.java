package com.common.module.model;

/**
 * The consent server's answer to a posted choice. Nothing in it is read: the choice is stored
 * when it is made.
 */
public class ConsentResponse {
}
