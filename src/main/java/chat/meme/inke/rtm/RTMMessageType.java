/*
 * Shared constants for real-time messaging: byte message type codes, two long ids, int result
 * codes, nested groups of client sub-type and peer-to-peer codes, and three update-type strings.
 * All are compile-time constants, so their values are copied into each place that uses them, and
 * some numeric values repeat across groups.
 */
package chat.meme.inke.rtm;

public interface RTMMessageType {

    byte RTM_TYPE_0 = 0x00;
    byte RTM_TYPE_1 = 0x01;
    byte RTM_TYPE_2 = 0x02;
    byte RTM_TYPE_3 = 0x03;
    byte RTM_TYPE_4 = 0x04;
    byte RTM_TYPE_61 = 0x3D;
    byte RTM_TYPE_62 = 0x3E;
    byte RTM_TYPE_63 = 0x3F;
    byte RTM_TYPE_64 = 0x40;
    byte RTM_TYPE_65 = 0x41;
    byte RTM_TYPE_66 = 0x42;
    long RTM_ID_0 = 0x00;
    long RTM_ID_1 = 0x01;

    /**
     * The hex literals match the decimal notes, and every value stays below 127, so each fits a
     * signed byte without a cast.
     */
    byte RTM_TYPE_101 = 0x65; // 101
    byte RTM_TYPE_102 = 0x66; // 102
    byte RTM_TYPE_103 = 0x67; // 103
    byte RTM_TYPE_104 = 0x68; // 104
    byte RTM_TYPE_105 = 0x69; // 105
    byte RTM_TYPE_106 = 0x6a; // 106
    byte RTM_TYPE_107 = 0x6b; // 107
    byte RTM_TYPE_108 = 0x6c; // 108
    byte RTM_TYPE_109 = 0x6d; // 109
    byte RTM_TYPE_110 = 0x6e; // 110
    byte RTM_TYPE_111 = 0x6f; // 111
    /**
     * Holds the same value as RTM_TYPE_111, so one switch over these bytes cannot list both as
     * separate cases.
     */
    byte RTM_TYPE_111_ALIAS = 0x6f; // 111
    byte RTM_TYPE_115 = 0x73;
    byte RTM_TYPE_116 = 0x74;
    byte RTM_TYPE_117 = 117;
    byte RTM_TYPE_118 = 118;
    byte RTM_TYPE_119 = 119;
    byte RTM_TYPE_120 = 120;
    byte RTM_TYPE_121 = 121;
    byte RTM_TYPE_122 = 122;
    byte RTM_TYPE_123 = 123;
    byte RTM_TYPE_124 = 124;

    int RTM_CODE_100000 = 100000;
    int RTM_CODE_100001 = 100001;
    int RTM_CODE_100002 = 100002;
    int RTM_CODE_100004 = 100004;
    int RTM_CODE_100006 = 100006;
    int RTM_CODE_120000 = 120000;

    interface ClientSubType{
        int CLIENT_SUB_TYPE_0 = 0;
        int CLIENT_SUB_TYPE_300 = 300;
    }

    /**
     * Several of these values repeat RTM_TYPE codes; for example, P2P_TYPE_116 equals RTM_TYPE_116
     * (0x74), so a byte alone does not show which group it came from.
     */
    interface P2PMessageType{
        byte P2P_TYPE_116 = 116;
        byte P2P_TYPE_101 = 101;
        byte P2P_TYPE_112 = 112;
        byte P2P_TYPE_115 = 115;
        byte P2P_TYPE_106 = 106;
        byte P2P_TYPE_111 = 111;
    }

    String UPDATE_HEAT_SCORE_TYPE = "update_heat_score";
    String UPDATE_FLOWOPERATION_TYPE = "update_flowoperation";
    String UPDATE_ADVERT_TYPE = "update_advert";

}
