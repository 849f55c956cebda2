/*
 * Single-bit byte flags that can be combined with bitwise OR; FLAG_ALL sets the low five bits.
 */
package netstatus;

public class StatusFlags {
	public final static byte FLAG_1 = 0x1; //1
	public final static byte FLAG_2 = 0x2; //2
	public final static byte FLAG_3 = 0x4; //4
	public final static byte FLAG_4 = 0x8; //8
	public final static byte FLAG_ALL = 0x1F; //31
}
