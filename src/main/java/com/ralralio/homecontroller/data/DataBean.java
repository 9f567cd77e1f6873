package com.ralralio.homecontroller.data;

/**
 * The data of a WrappedDataBean reply of XLinkService.roomAddDevice; nothing in it is read.
 */
public class DataBean {
}
