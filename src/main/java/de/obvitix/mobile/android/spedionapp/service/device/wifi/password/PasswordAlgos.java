package de.obvitix.mobile.android.spedionapp.service.device.wifi.password;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Ways to derive the password of a wifi from its SSID, tried one after another: each
 * authentication error moves on to the next algorithm, after the last back to the first. An
 * algorithm is a template in which {SSID} stands for the SSID and {SSID_SUFFIX} for its part after
 * the last '_'.
 */
@Root(name = "PasswordAlgos", strict = false)
public class PasswordAlgos {

	@ElementList(inline = true, entry = "Algo", required = false)
	private List<Algo> algos = new ArrayList<Algo>();

	private int currentAlgoIndex = 0;

	@Root(name = "Algo", strict = false)
	public static class Algo {
		@Attribute(name = "template")
		private String template;

		String getPassword(String ssid) {
			String suffix = ssid.substring(ssid.lastIndexOf('_') + 1);
			return template.replace("{SSID}", ssid).replace("{SSID_SUFFIX}", suffix);
		}
	}

	public boolean hasAlgos() {
		return algos != null && !algos.isEmpty();
	}

	public int getCurrentAlgoIndex() {
		return currentAlgoIndex;
	}

	/**
	 * The password of the current algorithm for this SSID.
	 */
	public String getNextPassword(String ssid) {
		if (!hasAlgos() || ssid == null) {
			return null;
		}
		return algos.get(currentAlgoIndex % algos.size()).getPassword(ssid);
	}

	public void onWifiAuthError() {
		if (hasAlgos()) {
			currentAlgoIndex = (currentAlgoIndex + 1) % algos.size();
		}
	}
}
