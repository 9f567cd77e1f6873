package com.ralralio.homecontroller.data;

/**
 * Reply type of XLinkService.roomAddDevice; its callers only need the call to succeed and read
 * nothing from the body.
 */
public class WrappedDataBean<T> {
}
