import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the uStat400 potentiostat (a device, which is not rebuilt here): a small program
 * behind a pseudo-terminal that the program opens as a serial port. It runs
 * <code>socat PTY,link=&lt;port&gt;,raw,echo=0,ignoreeof STDIO</code> and answers, on socat's
 * standard streams, the commands that the program's own classes send (ComConnectionImpl,
 * UStat400DeviceImpl, the script actions) with the replies that SerialPortReader and
 * UStat400ProtocolProcessor accept. Start it with <code>java UStat400StandIn.java</code>, or through
 * stubs/device/start.sh.
 * <p>
 * Settings (environment): <code>STANDIN_PORT</code>, the link name (default /dev/ttyUSB77, a name
 * the serial library lists); <code>STANDIN_SERIAL</code>, the serial number it reports (default
 * UST400SI01). It prints "ready" on standard error once the link exists, and ends when it is
 * killed or socat ends, which removes the link.
 * <p>
 * Replies: every command <code>$X;</code> gets <code>$ACK_X;</code>, except <code>$V;</code> (the
 * identification <code>$ACK_VuStat400;</code>), <code>$VI;</code> (firmware), <code>$VB;</code>
 * (buffer length), <code>$N;</code> and <code>$N=&lt;serial&gt;@1234;</code> (the serial, which
 * the second one sets), <code>$B;</code> (battery millivolts in hex), the lower-case verification
 * commands (<code>$ACK_s;</code> ...) and <code>$g....;</code>, the current through a 200 kOhm
 * dummy cell at the potential set by <code>$p</code>, in the range set by <code>$r</code>. A
 * disconnect sends nothing, the port is only closed; every connection starts with
 * <code>$V;</code>, which resets the stand-in: a run still streaming is dropped, the parameters
 * and the run count are cleared. The serial number stays, as in the device's memory.
 * <p>
 * Runs: the <code>$L&lt;name&gt;=&lt;HHHH&gt;@01;</code> parameters are kept, and
 * <code>$R;</code> streams <code>$D</code> points computed from them: conditioning at vcon for
 * tcon/50 s and deposition at vdep for tdep/50 s, one point each 0.4 s; equilibration at vini for
 * teql/50 s (at least two points); then npnt points a scan for nscn scans from vini in steps of
 * vstp mV (CV turns at vax1 and vax2), one each (tint [+ tpul for SWV and DPV]) / 50000 s, at
 * least 1 s in all; then <code>$E01;</code>. <code>$S;</code> stops the stream, which then ends
 * with <code>$E01;</code> if a point went out.
 * <p>
 * Sample model: the cell holds zinc, cadmium, lead and copper, which give Gaussian peaks (45 mV
 * wide) at -1000, -620, -420 and -60 mV of 1.0, 0.8, 1.0 and 0.6 uA per unit of concentration,
 * positive on a rising sweep and negative on a falling one, over a background of 0.02 uA plus
 * 0.05 uA/V (plus or minus 0.05 uA of charging current in LSV and CV) and 0.005 uA of noise. The
 * concentration is 1 + the number of runs since the reset that were not CV (CV serves to clean the
 * electrode), so it grows as standards are added run after run. Each point goes out in the
 * narrowest current range between c1mn and c1mx that holds it.
 */
public class UStat400StandIn {

	private static final String ID = "uStat400";
	private static final String FIRMWARE = "1.06";
	private static final int BUFFER_LENGTH = 256;
	private static final int BATTERY_MV = 4000;

	/** Peak potentials in mV, heights in uA per unit of concentration, width in mV. */
	private static final double[] PEAK_MV = { -1000, -620, -420, -60 };
	private static final double[] PEAK_UA = { 1.0, 0.8, 1.0, 0.6 };
	private static final double PEAK_WIDTH_MV = 45;

	/** Full scale of each current range in uA, as the program reads them (8000 counts). */
	private static final double[] RANGE_UA = { 1e6, 1e5, 1e4, 1e3, 100, 10, 1, 0.1, 0.01, 0.001 };

	private static final int COND = 1, DEP = 2, EQUIL = 3, RUNNING = 4;
	private static final int CV = 1, SWV = 2, DPV = 3;

	private final OutputStream out;
	private final Map<String, Integer> parameters = new HashMap<String, Integer>();
	private String serialNumber;
	private int measuringRuns;
	private int verificationMv;
	private int verificationRange;
	private int resets;
	private Thread stream;
	private int pointsSent;

	private UStat400StandIn(OutputStream out, String serialNumber) {
		this.out = out;
		this.serialNumber = serialNumber;
	}

	/**
	 * Starts socat, waits for the link, then answers the commands until socat ends.
	 * 
	 * @param args
	 *            not used
	 * @throws Exception
	 *             if socat can't run
	 */
	public static void main(String[] args) throws Exception {
		String port = setting("STANDIN_PORT", "/dev/ttyUSB77");
		Process socat = new ProcessBuilder("socat", "PTY,link=" + port + ",raw,echo=0,ignoreeof", "STDIO")
				.redirectError(ProcessBuilder.Redirect.INHERIT).start();
		Runtime.getRuntime().addShutdownHook(new Thread(socat::destroy));
		for (int i = 0; i < 100 && !Files.exists(Paths.get(port)) && socat.isAlive(); i++) {
			Thread.sleep(50);
		}
		if (!Files.exists(Paths.get(port))) {
			System.err.println("UStat400 stand-in: socat made no " + port);
			System.exit(1);
		}
		System.err.println("UStat400 stand-in ready on " + port);
		new UStat400StandIn(socat.getOutputStream(), setting("STANDIN_SERIAL", "UST400SI01")).serve(socat.getInputStream());
	}

	private static String setting(String name, String fallback) {
		String value = System.getenv(name);
		return value == null || value.isEmpty() ? fallback : value;
	}

	/** Reads <code>$body;</code> commands and answers each one. */
	private void serve(InputStream in) throws IOException {
		StringBuilder body = null;
		int c;
		while ((c = in.read()) != -1) {
			if (c == '$') {
				body = new StringBuilder();
			} else if (c == ';' && body != null) {
				answer(body.toString());
				body = null;
			} else if (body != null) {
				body.append((char) c);
			}
		}
	}

	private synchronized void answer(String body) throws IOException {
		System.err.println("<- $" + body + ";");
		if (body.equals("V")) {
			stopStream();
			parameters.clear();
			measuringRuns = 0;
			resets++;
			send("$ACK_V" + ID + ";");
		} else if (body.equals("VI")) {
			send("$ACK_VI_" + FIRMWARE + ";");
		} else if (body.equals("VB")) {
			send("$ACK_VB_MAXNCHAR=" + BUFFER_LENGTH + ";");
		} else if (body.startsWith("N=")) {
			int end = body.indexOf('@');
			serialNumber = body.substring(2, end < 0 ? body.length() : end);
			send("$ACK_N" + serialNumber + ";");
		} else if (body.equals("N")) {
			send("$ACK_N" + serialNumber + ";");
		} else if (body.equals("B")) {
			send(String.format("$ACK_B%04X;", BATTERY_MV));
		} else if (body.startsWith("L") && body.contains("=")) {
			String[] nameValue = body.substring(1).split("[=@]");
			parameters.put(nameValue[0], (int) (short) Integer.parseInt(nameValue[1], 16));
			send("$ACK_" + body + ";");
		} else if (body.equals("R")) {
			send("$ACK_R;");
			startStream(new HashMap<String, Integer>(parameters));
		} else if (body.equals("S")) {
			send("$ACK_S;");
			stopStream();
		} else if (body.startsWith("r") || body.startsWith("p")) {
			int value = (short) Integer.parseInt(body.substring(1), 16);
			if (body.startsWith("r")) {
				verificationRange = Math.min(value, RANGE_UA.length - 1);
			} else {
				verificationMv = value;
			}
			send("$ACK_" + body.charAt(0) + ";");
		} else if (body.startsWith("s") || body.startsWith("l") || body.startsWith("c")) {
			send("$ACK_" + body.charAt(0) + ";");
		} else if (body.startsWith("g")) {
			send(String.format("$ACK_g%04X;", counts(verificationMv / 200.0, verificationRange) & 0xFFFF));
		} else {
			send("$ACK_" + body + ";");
		}
	}

	private synchronized void send(String text) throws IOException {
		out.write(text.getBytes(StandardCharsets.US_ASCII));
		out.flush();
		if (!text.startsWith("$D")) {
			System.err.println("-> " + text);
		}
	}

	/** Stops a running stream; it ends with $E01; if a point went out. */
	private void stopStream() {
		if (stream != null) {
			stream.interrupt();
			stream = null;
		}
	}

	private void startStream(Map<String, Integer> run) {
		stopStream();
		int tech = run.getOrDefault("tech", 0);
		double concentration = 1 + measuringRuns;
		if (tech != CV) {
			measuringRuns++;
		}
		int reset = resets;
		pointsSent = 0;
		Random noise = new Random(measuringRuns);
		stream = new Thread(() -> stream(run, tech, concentration, noise, reset));
		stream.start();
	}

	/** Sends the points of one run, then $E01; (also when stopped after a point, not after a reset). */
	private void stream(Map<String, Integer> run, int tech, double concentration, Random noise, int reset) {
		int minRange = run.getOrDefault("c1mn", 0);
		int maxRange = run.getOrDefault("c1mx", 8);
		try {
			try {
				int vini = run.getOrDefault("vini", 0);
				pretreatment(COND, run.getOrDefault("vcon", 0), run.getOrDefault("tcon", 0) / 50.0, 0, minRange, maxRange);
				pretreatment(DEP, run.getOrDefault("vdep", 0), run.getOrDefault("tdep", 0) / 50.0, 0, minRange, maxRange);
				pretreatment(EQUIL, vini, run.getOrDefault("teql", 0) / 50.0, 2, minRange, maxRange);

				int npnt = Math.max(1, run.getOrDefault("npnt", 1));
				int nscn = Math.max(1, run.getOrDefault("nscn", 1));
				int vstp = run.getOrDefault("vstp", 0);
				int high = run.getOrDefault("vax1", 0);
				int low = run.getOrDefault("vax2", 0);
				int tpul = tech == SWV || tech == DPV ? run.getOrDefault("tpul", 0) : 0;
				double interval = (run.getOrDefault("tint", 0) + tpul) / 50000.0;
				long pause = (long) (1000 * Math.max(interval, 1.0 / (npnt * nscn)));
				for (int scan = 0; scan < nscn; scan++) {
					double mv = vini;
					int step = vstp;
					for (int k = 0; k < npnt; k++) {
						double ua = current(mv, step, tech, concentration) + 0.005 * noise.nextGaussian();
						point(RUNNING, mv, ua, minRange, maxRange);
						Thread.sleep(pause);
						if (tech == CV && (mv + step > high || mv + step < low)) {
							step = -step;
						}
						mv += step;
					}
				}
			} catch (InterruptedException e) {
				// stopped by $S; or reset by $V;
			}
			synchronized (this) {
				if (pointsSent > 0 && reset == resets) {
					send("$E01;");
				}
			}
		} catch (IOException e) {
			System.err.println("UStat400 stand-in: " + e.getMessage());
		}
	}

	private void pretreatment(int mode, int mv, double seconds, int minPoints, int minRange, int maxRange)
			throws IOException, InterruptedException {
		int points = Math.max(minPoints, (int) Math.round(seconds / 0.4));
		for (int n = 0; n < points; n++) {
			point(mode, mv, 0.02 + 0.05 * mv / 1000, minRange, maxRange);
			Thread.sleep(400);
		}
	}

	/** The sample's current in uA at a potential on a sweep going the way of step. */
	private static double current(double mv, int step, int tech, double concentration) {
		double direction = step < 0 ? -1 : 1;
		double peaks = 0;
		for (int k = 0; k < PEAK_MV.length; k++) {
			double x = (mv - PEAK_MV[k]) / PEAK_WIDTH_MV;
			peaks += PEAK_UA[k] * concentration * Math.exp(-x * x);
		}
		double charging = tech == 0 || tech == CV ? 0.05 * direction : 0;
		return direction * peaks + 0.02 + 0.05 * mv / 1000 + charging;
	}

	/** Sends a $D point in the narrowest range that holds the current, unless the run was stopped. */
	private synchronized void point(int mode, double mv, double ua, int minRange, int maxRange)
			throws IOException, InterruptedException {
		if (stream != Thread.currentThread()) {
			throw new InterruptedException();
		}
		int range = Math.max(0, Math.min(minRange, RANGE_UA.length - 1));
		for (int r = range; r <= Math.min(maxRange, RANGE_UA.length - 1); r++) {
			if (Math.abs(ua) / RANGE_UA[r] * 8000 <= Short.MAX_VALUE) {
				range = r;
			}
		}
		int iwe = counts(ua, range);
		// the program doubles the currents it reads in range 2
		if (range == 2) {
			iwe /= 2;
		}
		int status = (mode << 8) | range;
		pointsSent++;
		send(String.format("$D%04X%04X%04X%04X@0101;", iwe & 0xFFFF, 0, (int) Math.round(mv * 8) & 0xFFFF, status));
	}

	/** A current in uA as the signed counts of a range, clipped as an ADC clips. */
	private static int counts(double ua, int range) {
		long counts = Math.round(ua / RANGE_UA[range] * 8000);
		return (int) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, counts));
	}
}
