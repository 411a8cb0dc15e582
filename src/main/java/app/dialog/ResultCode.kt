/*
 * Maps numeric result codes from server replies and app operations to named constants and back.
 * fromValue is a when over every declared code except the three negative ones, so an unrecognised
 * integer and each of -111, -112 and -113 return UNKNOWN; the SMS entries can therefore only be
 * set by name. Two @JvmField aliases give Java callers static fields that point to existing
 * entries.
 */
package app.dialog

enum class ResultCode(val value: Int) {
    SERVER_SUCCESS(0),

    CHECK_SUM_ERROR(4),
    REGISTRATION_FAILED(5001),
    INVALID_USER_INPUT(5002),
    USER_NAME_UNAVAILABLE(5003),
    USER_ALREADY_EXIST_ERROR(5004),
    CAMERA_ALREADY_EXIST(5005),

    USER_LOGIN_FAILED(6001),
    LOGIN_USER_INVALID_CREDENTIAL(6002),
    LOGIN_USER_NOT_EXIST(6003),


    SERVER_NO_DATA_FOUND_ERROR(8008),
    SERVER_DUPLICATE_DATA_FOUND_ERROR(8009),

    SERVER_COMMUNICATION_ERROR(1012),
    APP_NO_INTERNET_ERROR(1013),
    NOT_AUTHORISED_ERROR(1017),
    DIRECTORY_CREATION_FAILED(1028),
    CONNECTION_TIMEOUT(1030),
    KEY_FILE_CREATE_ERROR(1031),
    VIDEO_IMAGE_DOWNLOAD_FAILED(1037),
    VIDEO_AUDIO_DOWNLOAD_FAILED(1038),
    QR_CONTENT_MAX_LIMIT_REACHED(1060),
    CHECKSUM_CREATION_FAILED(1061),

    SOUND_CHEKI_REGION_NOT_MATCHED_WITH_APP_REGION(1070),


    // Smartphone-id errors of the login answer; their server codes are not in the app's sources.
    SMS_SERVER_ERROR(-112),
    SMS_UNDEFINED_ERROR(-113),

    //Default status
    UNKNOWN(-111);


    companion object {
        /**
         * For example, fromValue(1013) returns APP_NO_INTERNET_ERROR, while fromValue(-112) falls
         * to else and returns UNKNOWN rather than SMS_SERVER_ERROR. A new entry needs its own
         * branch here, or an integer never maps to it.
         */
        fun fromValue(code: Int): ResultCode = when (code) {
            0 -> SERVER_SUCCESS
            4 -> CHECK_SUM_ERROR
            1017 -> NOT_AUTHORISED_ERROR
            1028 -> DIRECTORY_CREATION_FAILED
            1070 -> SOUND_CHEKI_REGION_NOT_MATCHED_WITH_APP_REGION

            1012 -> SERVER_COMMUNICATION_ERROR
            1013 -> APP_NO_INTERNET_ERROR
            1030 -> CONNECTION_TIMEOUT
            1031 -> KEY_FILE_CREATE_ERROR
            1037 -> VIDEO_IMAGE_DOWNLOAD_FAILED
            1038 -> VIDEO_AUDIO_DOWNLOAD_FAILED
            1060 -> QR_CONTENT_MAX_LIMIT_REACHED
            1061 -> CHECKSUM_CREATION_FAILED
            8008 -> SERVER_NO_DATA_FOUND_ERROR
            8009 -> SERVER_DUPLICATE_DATA_FOUND_ERROR

            5001 -> REGISTRATION_FAILED
            5002 -> INVALID_USER_INPUT
            5003 -> USER_NAME_UNAVAILABLE
            5004 -> USER_ALREADY_EXIST_ERROR
            5005 -> CAMERA_ALREADY_EXIST

            6001 -> USER_LOGIN_FAILED
            6002 -> LOGIN_USER_INVALID_CREDENTIAL
            6003 -> LOGIN_USER_NOT_EXIST
            else -> UNKNOWN
        }

        /**
         * Same instance as SERVER_SUCCESS, so a comparison with either name matches.
         */
        @JvmField val SUCCESS = SERVER_SUCCESS

        /**
         * Session expiry shares code 1017, so SESSION_EXPIRED is the NOT_AUTHORISED_ERROR entry
         * itself.
         */
        @JvmField val SESSION_EXPIRED = NOT_AUTHORISED_ERROR
    }
}
