/*
 * Interface constants: thirteen two-byte arrays shared by implementers. The initialized field
 * forces initTables to run when the interface is initialized, and it stores that method's return
 * value, true.
 */
package unnamed;

public interface FrameTables {
    byte[] singleByteTable = new byte[]{31, 43};
    byte[] singleByteTable2 = new byte[]{30, 27};
    byte[] singleByteTable3 = new byte[]{32, 30};
    byte[] singleByteTable4 = new byte[]{75, 50};
    byte[] singleByteTable5 = new byte[]{49, 47};
    byte[] singleByteTable6 = new byte[]{50, 48};
    byte[] singleByteTable7 = new byte[]{28, 26};
    byte[] singleByteTable8 = new byte[]{29, 27};
    byte[] singleByteTable9 = new byte[]{47, 45};
    byte[] singleByteTable10 = new byte[]{34, 32};
    byte[] singleByteTable11 = new byte[]{38, 39};
    byte[] singleByteTable12 = new byte[]{74, 52};
    byte[] singleByteTable13 = new byte[]{73, 51};
    boolean initialized = initTables();

    static boolean initTables() {
        int[][] rowTable = new int[][]{{65536, 0}, {63303, 16962}, {56756, 32768}, {46341, 46341}, {32768, 56756}, {16962, 63303}, {0, 65536}, {-16962, 63303}, {-32768, 56756}, {-46341, 46341}, {-56756, 32768}, {-63303, 16962}, {-65536, 0}, {-63303, -16962}, {-56756, -32768}, {-46341, -46341}, {-32768, -56756}, {-16962, -63303}, {0, -65536}, {16962, -63303}, {37590, -53684}, {46341, -46341}, {56756, -32768}, {63303, -16962}, {65536, 0}};
        return true;
    }
}
