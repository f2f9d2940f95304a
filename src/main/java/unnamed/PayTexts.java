/*
 * Parallel tables for seven paid items, all indexed by the same item number: long and short
 * purchase texts, prices, SMS codes, quantities, channel codes and item codes.
 */
package unnamed;

public final class PayTexts {
   public static final String[] longDescriptions;
   public static final int[] prices;
   public static final String[] smsCodes;
   public static String[] shortDescriptions;
   public static final int[] quantities;
   public static final String[] channelCodes;
   public static final String[] itemCodes;

   static {
      // Each long text carries the fee sentence. The short text at the same index holds the
      // description without it.
      longDescriptions = new String[]{"首款生化危机类动作游戏，特色系统、强大武器体验，爽快QTE虐杀，真实的场景氛围，紧张刺激的剧情节奏，拯救世界掌握在您的手中！开启全部后续关卡，只需信息费4元，需发送1条短信，4元/条(不含通信费)。", "即刻获得3000能量，让您不再为升级属性与基因融合而担忧，从而享受杀敌的轻松与快感！只需信息费2元，需发送1条短信，2元/条（不含通信费）。", "变异使角色血量与杀伤力提高两倍！从此将不再消耗任何体力值并且无CD限制，从此杀怪不再成为负担！只需信息费2元，需发送1条短信，2元/条（不含通信费）。", "即刻获得10枚手雷（另附赠5枚），总15枚手雷，享受超大爆破杀伤力的快感！只需信息费2元，需发送1条短信，2元/条（不含通信费）。", "开启人物隐藏特殊攻击动作，让战斗更爽快，杀怪更潇洒！只需信息费2元，需发送1条短信，2元/条（不含通信费）。", "即刻获得重生，并且赠送3个强效生命药剂。只需信息费2元，需发送1条短信，2元/条（不含通信费）。", "即刻获得终极武器收割者！享受杀怪的快感！只需信息费2元，需发送1条短信，2元/条（不含通信费）。"};
      // SmsPayment indexes smsCodes with prices[payItem] rather than payItem, so every price here
      // must stay between 0 and 6.
      prices = new int[]{1, 2, 3, 4, 3, 3, 4};
      smsCodes = new String[]{"YX,APP_ID,1,81cf,30501", "YX,APP_ID,2,40ba,30501", "YX,APP_ID,3,6098,30501", "YX,APP_ID,4,a5cb,30501", "YX,APP_ID,3,6098,30501", "YX,APP_ID,3,6098,30501", "YX,APP_ID,4,a5cb,30501"};
      shortDescriptions = new String[]{"首款生化危机类动作游戏，特色系统、强大武器体验，爽快QTE虐杀，真实的场景氛围，紧张刺激的剧情节奏，拯救世界掌握在您的手中！开启全部后续关卡。", "即刻获得3000能量，让您不再为升级属性与基因融合而担忧，从而享受杀敌的轻松与快感！", "变异使角色血量与杀伤力提高两倍！从此将不再消耗任何体力值并且无CD限制，从此杀怪不再成为负担！", "即刻获得10枚手雷（另附赠5枚），总15枚手雷，享受超大爆破杀伤力的快感！", "开启人物隐藏特殊攻击动作，让战斗更爽快，杀怪更潇洒！", "即刻获得重生，并且赠送3个强效生命药剂。", "即刻获得终极武器收割者！享受杀怪的快感！"};
      quantities = new int[]{4, 2, 2, 2, 2, 2, 2};
      // Channel and item codes are inserted verbatim into the short-code SMS body that
      // SmsPayment.prepare assembles.
      channelCodes = new String[]{"01", "06", "10", "03", "10", "02", "03"};
      itemCodes = new String[]{"01", "02", "03", "04", "05", "06", "07"};
   }
}
