/**
 * Stand-in for the premium-SMS billing service, which is not rebuilt here. It sends nothing and
 * answers unpaid every time, so the demo gate and the life refill stay closed.
 */
public class SmsSender {

	public static boolean send(int count) {
		return false;
	}
}
