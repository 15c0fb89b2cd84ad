/*
 * Retrofit declarations for the message centre: an unread summary, system, comment and praise
 * lists paged by a last_id cursor, and deletion by msg_id. All calls except the unread query are
 * form-encoded.
 */
package cn.valsaro.valsaro.common.retrofit.service;

import cn.valsaro.valsaro.common.retrofit.service.beans.MessageCommentBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.MessagePraiseBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.MessageSystemBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.MessageUnReadBean;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.e_2;

public interface MessageApi {

    @POST("System_message/unread_sysmessage")
    e_2<MessageUnReadBean> getUnreadSystemMessages();

    @FormUrlEncoded
    @POST("System_message/message_list")
    e_2<MessageSystemBean> getSystemMessages(@Field("last_id") String last_id);

    @FormUrlEncoded
    @POST("Comment_message/lst_message")
    e_2<MessageCommentBean> getCommentMessages(@Field("last_id") String last_id, @Field("type") int type);

    @FormUrlEncoded
    @POST("Comment_message/del_message")
    e_2<CommonResponse> deleteMessage(@Field("msg_id") String msg_id);

    /**
     * Posts the same path with the same fields as getCommentMessages. The two methods differ only
     * in the bean the reply is converted into, so this one maps the reply into MessagePraiseBean
     * whatever type value is sent.
     */
    @FormUrlEncoded
    @POST("Comment_message/lst_message")
    e_2<MessagePraiseBean> getPraiseMessages(@Field("last_id") String last_id, @Field("type") int type);
}
