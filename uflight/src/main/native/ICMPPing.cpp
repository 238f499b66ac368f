// Native half of CPing (libICMPPing): one ICMP echo request to every address through ACE's
// ACE_Ping_Socket, then the replies collected until timeOut ms have passed.
#include <jni.h>
#include <map>
#include <ace/ACE.h>
#include <ace/INET_Addr.h>
#include <ace/OS_NS_sys_time.h>
#include <ace/Ping_Socket.h>

extern "C" JNIEXPORT jint JNICALL Java_com_huawei_uflight_ping_icmp_CPing_execute(
    JNIEnv *env, jobject, jobjectArray ipAdress, jobject reachAbles, jint timeOut)
{
    // A raw ICMP socket: it needs root or CAP_NET_RAW.
    ACE_Ping_Socket socket;
    if (socket.open() == -1) {
        return -1;
    }
    // Each address that an echo request went to, by its IPv4 address, with its index in ipAdress.
    std::map<ACE_UINT32, jsize> pending;
    jsize count = env->GetArrayLength(ipAdress);
    for (jsize i = 0; i < count; i++) {
        jstring ip = (jstring) env->GetObjectArrayElement(ipAdress, i);
        const char *host = env->GetStringUTFChars(ip, NULL);
        ACE_INET_Addr remote;
        if (remote.set((u_short) 0, host, 1, AF_INET) == 0 && socket.send_echo_check(remote) == 0) {
            pending[remote.get_ip_address()] = i;
        }
        env->ReleaseStringUTFChars(ip, host);
        env->DeleteLocalRef(ip);
    }

    jmethodID add = env->GetMethodID(env->GetObjectClass(reachAbles), "add", "(Ljava/lang/Object;)Z");
    ACE_Time_Value deadline = ACE_OS::gettimeofday() + ACE_Time_Value(timeOut / 1000, (timeOut % 1000) * 1000);
    while (!pending.empty()) {
        ACE_Time_Value left = deadline - ACE_OS::gettimeofday();
        if (left <= ACE_Time_Value::zero || ACE::handle_read_ready(socket.get_handle(), &left) != 1) {
            break;
        }
        ACE_INET_Addr from((u_short) 0, (ACE_UINT32) INADDR_ANY);
        ssize_t len = socket.recv(socket.icmp_recv_buff(), ACE_Ping_Socket::PING_BUFFER_SIZE, from);
        // process_incoming_dgram accepts only an echo reply to this process's requests.
        if (len <= 0 || socket.process_incoming_dgram(socket.icmp_recv_buff(), len) != 0) {
            continue;
        }
        std::map<ACE_UINT32, jsize>::iterator answered = pending.find(from.get_ip_address());
        if (answered != pending.end()) {
            // The address goes in as the caller wrote it.
            jobject ip = env->GetObjectArrayElement(ipAdress, answered->second);
            env->CallBooleanMethod(reachAbles, add, ip);
            env->DeleteLocalRef(ip);
            pending.erase(answered);
        }
    }
    socket.close();
    return 0;
}
