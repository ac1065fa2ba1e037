/*
 * Runs an NFC verifier. main installs fixed HM12 parameters, loads an optional blacklist file and
 * starts an ACR122U reader with this object as its beam listener. Each received NDEF message
 * passes through beamRecieved, which maps numeric record IDs to the proof field names, parses the
 * payloads as integers and checks them with one minute of tolerance. The verdict is printed to
 * standard output. The HM12 instance is the only state shared across beams, so setHM12Params has
 * to run before any beam arrives or any blacklist is loaded.
 */
package sk.eldazo.nzk;

import de.estudent.nfc.exceptions.NFCException;
import de.estudent.nfc.exceptions.NFCInitalizationException;
import de.estudent.nfc.listener.BeamReceiveListener;
import de.estudent.nfc.ndef.NdefMessage;
import de.estudent.nfc.ndef.NdefRecord;
import de.estudent.nfc.reader.NFCDevice;
import de.estudent.nfc.reader.NFCDeviceFactory;
import de.estudent.nfc.reader.NFCDeviceType;

import java.io.IOException;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Server implements BeamReceiveListener {

	private HM12 hm12;
	final private static Logger LOG = LoggerFactory.getLogger(Server.class);
	/**
	 * Maps NDEF record IDs 0–7 to the parameter names that proveAttGen emits; records with any
	 * other ID are ignored.
	 */
	final private static Map<Integer, String> NdefRecordIds = new HashMap<Integer, String>();
	
	static {
		NdefRecordIds.put(0, "A");
		NdefRecordIds.put(1, "C1");
		NdefRecordIds.put(2, "C2");
		NdefRecordIds.put(3, "e");
		NdefRecordIds.put(4, "z1");
		NdefRecordIds.put(5, "z2");
		NdefRecordIds.put(6, "z3");
		NdefRecordIds.put(7, "zs");
	}
	
	public static void main(String[] args) {
		Server server = Server.getInstance();

		BigInteger A_seed = new BigInteger("33328905812262406894107329988323621986211042677591951021845796766507182939825081869056723666210019929552278505281978266522378700292941417221353398448367138253624718228628044718288831531819649805945947420364868326183330866754200025412208769384942425410108320325786922859196922831223202755036979383538831520445");
		BigInteger g1 = new BigInteger("24946843320126007864150201941090929902416361128527839991103894461666658770380262570602655121180755307603650110779369015015909858301870272668781180059252432767296681935273045357370527018947570943691802994413001099485777645865793202198093818004779571781650518740992973719417828537785090919961859050140165675849");
		BigInteger g2 = new BigInteger("36083734766117641759336262972147303786851233953326835307791239760233469024214086339571248435290126881259207726710826846280942999936750140172144854022306201578933148882411131282253278372580782162025259609130109283866270226668889512741552910943501186507104979700645949697000869318810798932714099966551092607246");
		BigInteger g3 = new BigInteger("48419167106815232445688838539872043403154486977504812786378580098978046671110574966366056355609740730254534301322614516260204555365935829489757228211697003396046663800543662426284855150738939752225276465322424859554806147212523804318691010780487577891158544272949991981771889939732816873353762477494002958710");
		BigInteger n  = new BigInteger("90450474913006892117862194914728774582596578905532641393602314133178674567850521157818522450328358993328738863682268593854940761376193126742644499588763584553480180708030845984279460713976427107707056204870733607206337246505603379423540361647265177352862055431638212232147041233907390555459320034157134941607");
		// Must precede setBlacklist, which writes into the HM12 instance created here.
		server.setHM12Params(A_seed, g1, g2, g3, n);

		// The optional first argument names a blacklist file holding one decimal value per line.
		if(args.length > 0)
			server.setBlacklist(args[0]);

		NFCDevice dev = NFCDeviceFactory.createNFCDevice(NFCDeviceType.ACR122U);
		dev.setBeamReceiveListener(server);
		try {
			// If initialisation fails, the device is never started and main returns.
			dev.initalizeWithDefaultValues();
		} catch (NFCInitalizationException e1) {
			e1.printStackTrace();
			return;
		}
		try {
			dev.start(true);
		} catch (NFCException e2) {
			e2.printStackTrace();
		}
	}

	/**
	 * Returns a fresh Server on every call.
	 */
	public static Server getInstance() {
		return new Server();
	}
	
	public void setHM12Params(BigInteger A, BigInteger g1, BigInteger g2, BigInteger g3, BigInteger n) {
		hm12 = new HM12(A, g1, g2, g3, n);
	}
	
	/**
	 * An unreadable file leaves the blacklist as it was, which is empty on a fresh HM12.
	 */
	public void setBlacklist(String filename) {
		FileArrayProvider fp = new FileArrayProvider();
		String[] lines;
		
		try {
			lines = fp.readLines(filename);
		} catch (IOException e) {
			LOG.warn("Cannot read file "+ filename +", using empty blacklist");
			e.printStackTrace();
			return;
		}
		
		hm12.setBlacklist(lines);
	}
	
	@Override
	public void beamRecieved(NdefMessage message) {
		
		NdefRecord[] records = message.getNdefRecords();

		Map<String, BigInteger> params = new HashMap<String, BigInteger>();
		for (NdefRecord ndefRecord : records) {
			// A null entry ends the scan, so any records after it are not read.
			if(ndefRecord == null)
				break;
			
			int recordId = ndefRecord.getIdNumeric();
			if(NdefRecordIds.containsKey(recordId))
			{
				// The payload is read as a big-endian two's-complement integer, and an empty
				// payload throws NumberFormatException. A repeated ID overwrites the earlier
				// value.
				BigInteger num = new BigInteger(ndefRecord.getPayload());

				System.out.println("ID: " + recordId + " ("+NdefRecordIds.get(recordId)+")");
				System.out.println("Value: " + num.toString());
				
				params.put(NdefRecordIds.get(recordId), num);
			}
		}
		System.out.println("=====================================================");
		// A tolerance of 1 accepts proofs stamped with the current minute, the previous one or the
		// next one.
		int proveAtt = hm12.proveAttCheckTolerant(1, params);
		switch(proveAtt) {
		case HM12.ACCESS_DENIED:
			System.out.println("Access DENIED");
			break;
		case HM12.ACCESS_APPROVED:
			System.out.println("Access APPROVED");
			break;
		case HM12.ACCESS_DENIED_BLACKLISTED:
			System.out.println("Access DENIED - blacklisted");
			break;
		// Any other code is also reported as denial.
		default:
			System.out.println("Access DENIED");
			break;
		}
		System.out.println("=====================================================");
	}

}
