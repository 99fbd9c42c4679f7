package com.fenlenix.impl.dropview.business.utils;

import com.fenlenix.dropview.utils.Register;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class BluetoothManager {

	/**
	 * This method returns a list of BluetoothDevice objects of the available devives
	 * switched on and paired to the computer by Bluetooth
	 * 
	 * @return a list of BluetoothDevice objects of the available devives switched on and
	 *         paired to the computer by Bluetooth
	 */
	public static List<BluetoothDevice> getListBluetoothDevices() {

		List<BluetoothDevice> listBluetoothNames = new ArrayList<BluetoothDevice>();

		List<String> l1 = Win32Utils.listRegistry("HKLM\\SYSTEM\\CurrentControlSet\\Enum\\BTHENUM\\");
		// Each returned line is a registry path. Only paths under BTHENUM that contain "\Dev_" are
		// treated as device keys.
		l1 = l1.stream().filter(p -> p.contains("\\Enum\\BTHENUM\\")).filter(p -> p.contains("\\Dev_")).collect(Collectors.toList());
		for (String query1 : l1) {
			List<String> l2 = Win32Utils.listRegistry(query1);
			l2 = l2.stream().filter(p -> p.length() > 0).collect(Collectors.toList());
			for (String query2 : l2) {
				List<String> l3 = Win32Utils.listRegistry(query2);
				// Keeps only FriendlyName value lines. The prefix "    FriendlyName    REG_SZ    "
				// is 4+12+4+6+4 = 30 characters, so the name starts at index 30. Lines of 30
				// characters or fewer carry no name and are skipped.
				l3 = l3.stream().filter(p -> p.contains("    FriendlyName    REG_SZ    ")).collect(Collectors.toList());
				for (String query3 : l3) {
					if (query3.length() > 30) {
						String bluetoothName = query3.substring(30, query3.length());
						// The ID is the last 12 characters of the device key path.
						// getBluetoothPortName compares it with characters 12 to 24 of a key
						// segment.
						String bluetoothId = query1.substring(query1.length() - 12);
						listBluetoothNames.add(new BluetoothDevice(bluetoothName, bluetoothId, null));
					}
				}
			}
		}

		return listBluetoothNames;
	}

	/**
	 * This method finds the port name of the USB FTDI device with the specified ID
	 * number passed by parameter.
	 * 
	 * @param deviceName the serial number of the USB FTDI device
	 * @return the port name of the USB FTDI device with the specified ID number
	 *         passed by parameter
	 */
	public static String getFTDIUsbPortName(String deviceName) {
		List<String> listPortNames = new ArrayList<String>();

		List<String> l1 = Win32Utils.listRegistry("HKLM\\SYSTEM\\CurrentControlSet\\Enum\\FTDIBUS\\");
		// Only an exact key with these fixed vendor and product IDs, followed by the serial and
		// "A", is accepted. Other FTDI devices never match.
		Optional<String> opt1 = l1.stream().filter(p -> p.equals("HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Enum\\FTDIBUS\\VID_0403+PID_6001+" + deviceName + "A")).findFirst();
		if (!opt1.isPresent())
			return null;

		// The path is quoted because "Device Parameters" contains a space.
		String query2 = "\"" + opt1.get() + "\\0000\\Device Parameters" + "\"";
		List<String> l2 = Win32Utils.listRegistry(query2);
		Optional<String> opt2 = l2.stream().filter(p -> p.contains("PortName    REG_SZ")).findAny();
		if (!opt2.isPresent())
			return null;

		// A value line splits into name, type and data. For example "PortName REG_SZ COM3" gives
		// three tokens, and the third is the port. Any other token count returns null.
		List<String> l3 = Arrays.asList(opt2.get().split(" ")).stream().filter(p -> p.length() > 0).collect(Collectors.toList());
		if (l3.size() != 3)
			return null;

		return l3.get(2);
	}

	/**
	 * This method finds the port name of the bluetooth device with the specified ID
	 * number passed by parameter.
	 * 
	 * @param bluetoothId the ID of the bluetooth device
	 * @return the port name of the bluetooth device, or null if it is not found
	 */
	public static String getBluetoothPortName(String bluetoothId) {

		List<String> l1 = Win32Utils.listRegistry("HKLM\\SYSTEM\\CurrentControlSet\\Enum\\BTHENUM\\");
		l1 = l1.stream().filter(p -> p.contains("_LOCALMFG")).collect(Collectors.toList());
		for (String query1 : l1) {
			Register.getLogger().debug("QUERY: " + query1);
			List<String> l2 = Win32Utils.listRegistry(query1);

			// A key qualifies only if it has exactly 7 backslash-separated parts, its last part is
			// 34 characters long, and characters 12 to 24 of that part equal bluetoothId.
			l2 = l2.stream().filter(p -> p.length() > 0)//
					.filter(p -> p.contains("_LOCALMFG&"))//
					.filter(p -> p.split("\\\\").length == 7)//
					.filter(p -> p.split("\\\\")[6].length() == 34)//
					.filter(p -> p.split("\\\\")[6].substring(12, 24).equals(bluetoothId)/* mac */)//
					.collect(Collectors.toList());

			for (String query2 : l2) {

				query2 = "\"" + query2 + "\\Device Parameters" + "\"";
				List<String> l4 = Win32Utils.listRegistry(query2);

				Optional<String> opt1 = l4.stream().filter(p -> p.contains("PortName    REG_SZ")).findFirst();

				if (opt1.isPresent()) {
					String query3 = opt1.get();
					List<String> l5 = Arrays.asList(query3.split(" ")).stream().filter(p -> p.length() > 0).collect(Collectors.toList());
					if (l5.size() == 3) {
						String port = l5.get(2);
						return port;
					}
				}
				else
					continue;

			}
		}
		return null;
	}
}
