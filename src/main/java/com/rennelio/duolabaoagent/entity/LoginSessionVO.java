package com.rennelio.duolabaoagent.entity;

/**
 * Reply of the login: the user's ids and the key pair that signs every later request.
 */
public class LoginSessionVO {
    private String loginId;
    private UserInfo userInfo;
    private KeyPair keyPair;

    public String getLoginId() {
        return loginId;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public KeyPair getKeyPair() {
        return keyPair;
    }

    /**
     * Whether both keys came with the reply.
     */
    public boolean isKeyPairValid() {
        return keyPair != null && !isEmpty(keyPair.accessKey) && !isEmpty(keyPair.secretKey);
    }

    /**
     * Whether the agent and user numbers came with the reply.
     */
    public boolean isUserInfoValid() {
        return userInfo != null && !isEmpty(userInfo.agentNum) && !isEmpty(userInfo.userNum);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static class UserInfo {
        private String agentNum;
        private String userNum;

        public String getAgentNum() {
            return agentNum;
        }

        public String getUserNum() {
            return userNum;
        }
    }

    public static class KeyPair {
        private String accessKey;
        private String secretKey;

        public String getAccessKey() {
            return accessKey;
        }

        public String getSecretKey() {
            return secretKey;
        }
    }
}
