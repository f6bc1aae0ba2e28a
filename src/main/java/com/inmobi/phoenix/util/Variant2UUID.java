/*
 * Builds UUIDs from the wall clock, a value drawn from a seeded Random, an atomic call counter and
 * the hardware address of one network interface. The interface is chosen once, at class load, by
 * weight, so every UUID from a JVM shares its low 48 bits. getUUID packs time and version into the
 * high half, and the variant, counter and address into the low half.
 */
package com.inmobi.phoenix.util;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class Variant2UUID {

    private final static AtomicInteger atomicCounter = new AtomicInteger(0);
    /**
     * Runs getMacAddress during class initialization; any exception there makes the class fail to
     * load.
     */
    private final static long macAddress = getMacAddress();
    private final static long variant = 0xc000000000000000L;
    /**
     * A fixed seed gives the same first nextInt on every run, so timeHi is the same across JVMs.
     */
    private static Random random = new Random(Integer.MAX_VALUE);
    private final static short timeHi = (short)random.nextInt();

    public static UUID getUUID() {
        // msb: time bits, version 1 and the per-VM random high bits
        long timeMillis = System.currentTimeMillis();
        long msb; long lsb;

        msb = timeMillis << 32;
        // Moves millisecond bits 32-47 into bits 16-31, leaving bits 0-15 for the version nibble
        // and the low 12 bits of timeHi.
        msb |= (timeMillis & 0x0000FFFF00000000L) >> 16;
        msb |= (0x0000000000001000 | (timeHi & 0x00000FFF));

        // lsb: variant bits, a rolling counter as clock sequence and the MAC
        int next = atomicCounter.incrementAndGet();
        // Only 14 counter bits are kept, so the sequence wraps: call 16385 yields 1 again.
        long clock_seq = 0x000000003FFF & next;
        clock_seq = clock_seq << 48;
        lsb = variant | clock_seq | macAddress;
        return new UUID(msb, lsb);
    }

    private static class WeightedNetwork implements Comparable {
        NetworkInterface ni;
        int weight;
        WeightedNetwork(NetworkInterface ni, int weight) {
            this.ni = ni;
            this.weight = weight;
        }
        @Override
        public int compareTo(Object o) {
            // The subtraction cannot overflow because weights only range from 0 to 4.
            return weight - ((WeightedNetwork)o).weight;
        }
    }

    public static long getMacAddress() {

        List<WeightedNetwork> networks = new ArrayList<WeightedNetwork>();

        long mac = 0;
        try {
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            // the interface with the highest weight is used
            while(nis.hasMoreElements()) {
                NetworkInterface ni = nis.nextElement();
                // The checks run in order, so an interface matching several tests takes the first
                // weight; for example, a loopback that is up gets 0.
                if (ni.isLoopback()) {
                    networks.add(new WeightedNetwork(ni, 0));
                } else if (ni.isPointToPoint()) {
                    networks.add(new WeightedNetwork(ni, 2));
                } else if (ni.isVirtual()) {
                    networks.add(new WeightedNetwork(ni, 3));
                } else if (ni.isUp()) {
                    networks.add(new WeightedNetwork(ni, 4));
                } else {
                    networks.add(new WeightedNetwork(ni, 1));
                }
            }
            
            if (networks.isEmpty())
                throw new RuntimeException("no network devices found");

            Collections.sort(networks);
            // The ascending sort puts the heaviest last; Collections.sort is stable, so among
            // equal weights the last enumerated interface wins.
            WeightedNetwork chosenOne = networks.get(networks.size() - 1);
            // May be null, for example on a loopback interface; the MAC then stays 0.
            byte[] mac_address = chosenOne.ni.getHardwareAddress();
            for(int i=0; mac_address != null && i<mac_address.length; i++) {
                // Bytes are shifted in big-endian order and masked to avoid sign extension; six
                // bytes fill the low 48 bits.
                mac = mac << 8 | mac_address[i] & 0xFF;
            }
            return mac;
        } catch (SocketException e) {
            throw new RuntimeException(e);
        }
    }
}
