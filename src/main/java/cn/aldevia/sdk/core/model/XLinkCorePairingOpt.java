/*
 * Carries two pairing credentials, an account ticket and a pin code, with byte constants 0x01 and
 * 0x02 naming those options; nothing here ties a constant to a field.
 */
package cn.aldevia.sdk.core.model;

public class XLinkCorePairingOpt {
	public static final byte PAIRING_OPTION_TICKET = 0x01; // 账户票据
	public static final byte PAIRING_OPTION_PIN_CODE = 0x02; // 配对码

	private byte[] ticket; // 账户票据
	private byte[] pinCode; // 配对码

	public byte[] getPinCode() {
		return pinCode;
	}

	public byte[] getTicket() {
		return ticket;
	}

	public void setPinCode(final byte[] pinCode) {
		this.pinCode = pinCode;
	}

	public void setTicket(final byte[] ticket) {
		this.ticket = ticket;
	}

}
