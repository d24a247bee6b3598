package com.galvadex.mpmlib.service;

public interface ServiceEvents {

    // low values are used for service events

    /** event bound to service */
    public static final int EVENT_BOUND_TO_SERVICE = 0;

    /** event occurs in onCreate method of service */
    public static final int EVENT_SERVICE_STARTED = 1;

    /** event occurs in onDestroy method of service*/
    public static final int EVENT_SERVICE_STOPPED = 2;

    /** occurs when new mobility timer value is calculated */
    public static final int EVENT_NEW_MOBILITY_TIMER_VALUE = 3;

    /** occurs when new timers values are arrived */
    public static final int EVENT_NEW_TIMERS_VALUES = 4;

    /** occurs when new rating value is calculated */
    public static final int EVENT_NEW_RATING_VALUE = 5;

    /** occurs when now update mobility timer state process calling for restore data */
    public static final int EVENT_UPDATE_MOBILITY_TIMER_STATE = 6;

    /** occurs when file upload starts */
    public static final int EVENT_UPLOAD_STARTED = 7;

    /** occurs when file upload finished successfully */
    public static final int EVENT_FILES_UPLOADED = 8;

    /** occurs when any of file count was changed - both specified in EventsArgs*/
    public static final int EVENT_FILE_COUNT_HAS_CHANGED = 9;

    /** occurs when user reset location on settings screen*/
    public static final int EVENT_RESET_LOCATION = 10;

    /** occurs when audio could not be initialised and the service was stopped*/
    public static final int EVENT_ERROR_FAILED_TO_INIT_AUDIO_SERVICE_STOPPED = 11;

    /** occurs when data could not be written and the service was stopped*/
    public static final int EVENT_ERROR_UNABLE_TO_WRITE_DATA_SERVICE_STOPPED = 12;

    /** occurs when file upload failed*/
    public static final int EVENT_ERROR_UPLOAD_FAILED = 13;

    /** occurs, when audio thread hangs*/
    public static final int EVENT_ERROR_AUDIO_THREAD_HANGED_SERVICE_STOPPED = 14;

    /** occurs, when audio thread reads an empty buffer*/
    public static final int EVENT_ERROR_AUDIO_THREAD_READING_EMPTY_BUFFER = 15;

    public static final int EVENT_TIME_CHECK = 16;

    public static final int EVENT_NET_INTERFACE_CONTROLLED = 17;

    public static final int EVENT_NET_INTERFACE_NOT_CONTROLLED = 18;

    public static final int EVENT_ERROR_UPDATE_FAILED = 19;

    public static final int EVENT_APK_UPDATED = 20;

    // during update inet task failed
    public static final int EVENT_ERROR_INET_TASK_FAILED = 21;

    // settings updated
    public static final int EVENT_SETTINGS_UPDATED = 22;

    // VPN restart failed
    public static final int EVENT_ERROR_VPN_RESTART_FAILED = 23;

    public static final int EVENT_START_GEN_APP_REPORT = 24 ;

    public static final int EVENT_STOP_GEN_APP_REPORT = 25 ;
    /** occurs when user pause is removed */
    public static final int EVENT_USER_PAUSE_REMOVED = 26 ;

    public static final int EVENT_LOCATION_TRACKER_COLD_START_STATUS_UPDATED = 27 ;

    public static final int EVENT_ACCESSIBILITY_SERVICE_STAT = 28 ;

    public static final int EVENT_LIBRARY_INITIALISED = 29 ;

    public static final int EVENT_BLE_DEVICES_LIST = 30 ;
    public static final int EVENT_BLE_DEVICE_STATE = 31 ;
    // values above 8192 are used for JNI events

    /** Ошибка при работе с JNI - нехватка места во внутренней памяти*/
    public static final int EVENT_JNI_NO_SPACE_INTERNAL = 8192 + 3;

    /**Ошибка при работе с JNI - нехватка места в SD-хранилище*/
    public static final int EVENT_JNI_NO_SPACE_EXTERNAL = 8192 + 4;

    /**Ошибка при работе с JNI - занято слишком много места во внутренней памяти*/
    public static final int EVENT_JNI_TOO_MUCH_SPACE_USED_INTERNAL = 8192 + 5;

    /**Ошибка при работе с JNI - ошибка при перемещении файла*/
    public static final int EVENT_JNI_ERROR_ON_MOVE = 8192 + 6;

    /**Ошибка при попытке создать .dat файл в JNI*/
    public static final int EVENT_JNI_ERROR_ON_CREATE_DAT_FILE = 8192 + 7;

    /**Ошибка при попытке удалить файл в JNI*/
    public static final int EVENT_JNI_ERROR_ON_DELETE = 8192 + 9;

    /**переполнение внутреннего буфера для хранения адресов файлов в JNI*/
    public static final int EVENT_JNI_INTERNAL_BUFFER_FULL = 8192 + 8;

    /** Событие - файл был успешно удален (JNI)*/
    public static final int EVENT_JNI_DELETE_FILE_SUCCESS = 8192 + 10;

    /** Событие - блок записан успешно (JNI)*/
    public static final int EVENT_JNI_WRITE_BLOCK_SUCCESS = 8192 + 12;

    /** Событие - файл перемещен успешно в JNI*/
    public static final int EVENT_JNI_MOVE_FILE_SUCCESS = 8192 + 11;

    /**
     * Ошибка при записи заголовка файла
     *
     * */
    public static final int EVENT_JNI_WRITE_FILE_HEADER_ERROR = 8192 + 14;

    /**
     * Ошибка при записи блока данных на диск
     *
     * */
    public static final int EVENT_JNI_WRITE_FILE_ERROR = 8192 + 15;

    /** Срабатывает при неожиданном завершении
     * native-кода
    */
    public static final int EVENT_JNI_CRASH_OCCURED = 8192 + 13;

}
