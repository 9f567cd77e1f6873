/*
 * Stand-in for the Eclipse Paho MQTT-SN gateway (customised fork), which no registry serves: the error a broker connection reports.
 */
package org.eclipse.paho.mqttsn.gateway.exceptions;

public class MqttsException extends Exception {
}
