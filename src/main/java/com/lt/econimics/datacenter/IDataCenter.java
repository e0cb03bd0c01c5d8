package com.lt.econimics.datacenter;

import android.graphics.Bitmap;

import com.lt.econimics.datacenter.HttpManager.HttpMethod;
import com.lt.econimics.datacenter.annotation.ProtcolParam;
import com.lt.econimics.datacenter.annotation.Url;

/**
 * 使用注解来标识数据接口
 * 可以方便的控制网络接口地址，参数类型和名称
 */
public interface IDataCenter {

	/**
	 * 查询微博评论列表
	 * 
	 * GET /api/zaobao/comments_to_me.php
	 * 
	 * @param limit
	 *            每页返回的记录条数（最大200）
	 * 
	 * @param page
	 *            返回结果的页码，默认1
	 */
	@Url(url = "http://www.app-server.example/api/zaobao/comments_to_me.php")
	public Integer getComment(IDataCenterEvent event, HttpMethod method,
			@ProtcolParam("access_token") String access_token,
			@ProtcolParam("limit") int limit, @ProtcolParam("page") int page)
			throws Exception;

	/**
	 * 查询关注的用户发的微博
	 * 
	 * GET /api/zaobao/friends_weibo.php
	 * 
	 * @param access_token
	 *            访问令牌标识符，可通过登录接口获取
	 * @param type
	 *            可选参数。 0－翻页查询；1－向下查询；2－下拉查询
	 * @param since_id
	 *            服务器返回的消息id中最大的。用于避免重复获取数据
	 * @param max_id
	 *            获取比服务器端返回的小的消息id的消息，用于翻页查询
	 * @param limit
	 *            每页返回的记录条数（最大200）
	 * @param page
	 *            返回结果的页码，默认1
	 */
	@Url(url = "http://www.app-server.example/api/zaobao/friends_weibo.php")
	public Integer getFriendsWeibo(IDataCenterEvent event, HttpMethod method,
			@ProtcolParam("access_token") String access_token,
			@ProtcolParam("type") int type,
			@ProtcolParam("since_id") int since_id,
			@ProtcolParam("max_id") int max_id,
			@ProtcolParam("limit") int limit, @ProtcolParam("page") int page)
			throws Exception;

	/**
	 * 返回当前用户提到我的
	 * 
	 * GET /api/zaobao/atme_list.php
	 * 
	 * @param access_token
	 *            访问令牌标识符，可通过登录接口获取
	 * @param limit
	 *            每页返回的记录条数（最大200）
	 * @param page
	 *            返回结果的页码，默认1
	 */
	@Url(url = "http://www.app-server.example/api/zaobao/atme_list.php")
	public Integer getAtWeibo(IDataCenterEvent event, HttpMethod method,
			@ProtcolParam("access_token") String access_token,
			@ProtcolParam("limit") int limit, @ProtcolParam("page") int page)
			throws Exception;

	/**
	 * 取得用户的基本信息和最新微博
	 * 
	 * GET /api/zaobao/user_show.php
	 * 
	 * @param access_token
	 *            访问令牌标识符，可通过登录接口获取
	 */
	@Url(url = "http://www.app-server.example/api/zaobao/user_show.php")
	public Integer getUserInfo(IDataCenterEvent event, HttpMethod method,
			@ProtcolParam("access_token") String access_token,
			@ProtcolParam("user_id") int user_id) throws Exception;

	/**
	 * 获取某个用户微博列表(需要访问令牌）
	 * 
	 * GET /api/zaobao/user_weibo_list.php
	 * 
	 * @param access_token
	 *            访问令牌标识符，可通过登录接口获取
	 * @param user_id
	 *            用户id
	 * @param limit
	 *            否 每页返回的记录条数（最大200）
	 * @param page
	 *            否 返回结果的页码，默认1
	 */
	@Url(url = "http://www.app-server.example/api/zaobao/user_weibo_list.php")
	public Integer getUserWeibo(IDataCenterEvent event, HttpMethod method,
			@ProtcolParam("access_token") String access_token,
			@ProtcolParam("user_id") int user_id,
			@ProtcolParam("limit") int limit, @ProtcolParam("page") int page)
			throws Exception;

	/**
	 * 获取股票相关的微博列表
	 * 
	 * GET /api/zaobao/weibo_stock.php
	 * 
	 * @param access_token
	 *            访问令牌标识符，可通过登录接口获取
	 * @param limit
	 *            每页返回的记录条数
	 * @param page
	 *            返回结果的页码
	 */
	@Url(url = "http://www.app-server.example/api/zaobao/weibo_stock.php")
	public Integer getStockWeibo(IDataCenterEvent event, HttpMethod method,
			@ProtcolParam("access_token") String access_token,
			@ProtcolParam("type") int type,
			@ProtcolParam("limit") int limit, @ProtcolParam("page") int page)
			throws Exception;

	/**
	 * 获取用户认证信息
	 * 
	 * GET /api/zaobao/user_certification.php
	 * 
	 * @param access_token
	 *            访问令牌标识符，可通过登录接口获取
	 * @param user_id
	 *            用户id
	 */
	@Url(url = "http://www.app-server.example/api/zaobao/user_certification.php")
	public Integer getUserCert(IDataCenterEvent event, HttpMethod method,
			@ProtcolParam("access_token") String access_token,
			@ProtcolParam("user_id") int user_id) throws Exception;

	/**
	 * 获取用户粉丝列表
	 * 
	 * GET /api/zaobao/follower_list.php
	 * 
	 * @param access_token
	 *            访问令牌标识符，可通过登录接口获取
	 * @param user_id
	 *            用户id
	 * @param limit
	 *            返回条目数
	 * @param page
	 *            页码
	 */
	@Url(url = "http://www.app-server.example/api/zaobao/follower_list.php")
	public Integer getUserFollower(IDataCenterEvent event, HttpMethod method,
			@ProtcolParam("access_token") String access_token,
			@ProtcolParam("user_id") int user_id,
			@ProtcolParam("limit") int limit, @ProtcolParam("page") int page)
			throws Exception;

	/**
	 * 获取用户关注列表
	 * 
	 * getUserFollowing
	 * 
	 * @param access_token
	 *            访问令牌标识符，可通过登录接口获取
	 * @param user_id
	 *            用户id
	 * @param limit
	 *            否 每页返回的记录条数（最大200）
	 * @param page
	 *            否 返回结果的页码，默认1
	 */
	@Url(url = "http://www.app-server.example/api/zaobao/following_list.php")
	public Integer getUserFollowing(IDataCenterEvent event, HttpMethod method,
			@ProtcolParam("access_token") String access_token,
			@ProtcolParam("user_id") int user_id,
			@ProtcolParam("limit") int limit, @ProtcolParam("page") int page)
			throws Exception;

	/**
	 * 关注用户
	 * 
	 * POST /api/zaobao/follow_user.php
	 * 
	 * @param access_token
	 *            访问令牌标识符，可通过登录接口获取
	 * @param user_id
	 *            用户id
	 */
	@Url(url = "http://www.app-server.example/api/zaobao/follow_user.php")
	public Integer followUser(IDataCenterEvent event, HttpMethod method,
			@ProtcolParam("access_token") String access_token,
			@ProtcolParam("user_id") int user_id) throws Exception;

	/**
	 * 取消关注用户
	 * 
	 * POST /api/zaobao/unfollow_user.php
	 * 
	 * @param access_token
	 *            访问令牌标识符，可通过登录接口获取
	 * @param user_id
	 *            用户id
	 */
	@Url(url = "http://www.app-server.example/api/zaobao/unfollow_user.php")
	public Integer unFollowUser(IDataCenterEvent event, HttpMethod method,
			@ProtcolParam("access_token") String access_token,
			@ProtcolParam("user_id") int user_id) throws Exception;

	/**
	 * 修改用户信息
	 * 
	 * update_user_info.php
	 * 
	 * @param access_token
	 *            访问令牌标识符，可通过登录接口获取*
	 * @param uname
	 *            否 真实姓名
	 * @param sex
	 *            否 性别 0保密 1男 2女
	 * @param province
	 *            否 所在省份
	 * @param city
	 *            否 所在城市
	 * @param pic
	 *            否 用户头像
	 * @param summary
	 *            否 个人简介 字数在100字以内
	 */
	@Url(url = "http://www.app-server.example/api/zaobao/update_user_info.php")
	public Integer updateUserInfo(IDataCenterEvent event, HttpMethod method,
			@ProtcolParam("access_token") String access_token,
			@ProtcolParam("uname") String uname, @ProtcolParam("sex") int sex,
			@ProtcolParam("province") int province,
			@ProtcolParam("city") int city, @ProtcolParam("pic") Bitmap pic,
			@ProtcolParam("summary") String summary) throws Exception;

	/**
	 * 获取热门转发的微博列表
	 * 
	 * GET /api/zaobao/transpond_hot.php
	 * 
	 * @param access_token
	 *            访问令牌标识符，可通过登录接口获取
	 * @param limit
	 *            每页返回的记录条数（最大200）
	 * @param page
	 *            返回结果的页码，默认1
	 */
	@Url(url = "http://www.app-server.example/api/zaobao/transpond_hot.php")
	public Integer getTransmitWeibos(IDataCenterEvent event, HttpMethod method,
			@ProtcolParam("access_token") String access_token,
			@ProtcolParam("limit") int limit, @ProtcolParam("page") int page)
			throws Exception;

	/**
	 * 获取热门评论的微博列表
	 * 
	 * GET /api/zaobao/comments_hot.php
	 * 
	 * @param access_token
	 *            访问令牌标识符，可通过登录接口获取
	 * @param limit
	 *            每页返回的记录条数（最大200）
	 * @param page
	 *            返回结果的页码，默认1
	 */
	@Url(url = "http://www.app-server.example/api/zaobao/comments_hot.php")
	public Integer getCommentWeibos(IDataCenterEvent event, HttpMethod method,
			@ProtcolParam("access_token") String access_token,
			@ProtcolParam("limit") int limit, @ProtcolParam("page") int page)
			throws Exception;

	/**
	 * 获取指定微博的转发列表
	 * 
	 * GET /api/zaobao/transpond_list.php
	 * 
	 * @param access_token
	 *            访问令牌标识符，可通过登录接口获取
	 * @param weibo_id
	 *            微博id
	 * @param limit
	 *            每页返回的记录条数（最大200）
	 * @param page
	 *            返回结果的页码，默认1
	 */
	@Url(url = "http://www.app-server.example/api/zaobao/transpond_list.php")
	public Integer getTransferByWeiboId(IDataCenterEvent event,
			HttpMethod method,
			@ProtcolParam("access_token") String access_token,
			@ProtcolParam("weibo_id") int weibo_id,
			@ProtcolParam("page") int page, @ProtcolParam("limit") int limit)
			throws Exception;

	/**
	 * 转发微博
	 * 
	 * POST /api/zaobao/transpond_weibo.php
	 * 
	 * @param access_token
	 *            访问令牌标识符
	 * @param transpond_id
	 *            转发目标微博id(必须为本精华区的微博）
	 * @param content
	 *            微博内容，140字内
	 * @param have_comment
	 *            否 是否作为评论发送 0否 1是 默认0
	 */
	@Url(url = "http://www.app-server.example/api/zaobao/transpond_weibo.php")
	public Integer transmit(IDataCenterEvent event, HttpMethod method,
			@ProtcolParam("access_token") String access_token,
			@ProtcolParam("transpond_id") int transpond_id,
			@ProtcolParam("content") String content,
			@ProtcolParam("have_comment") int have_comment) throws Exception;

	/**
	 * 评论微博列表
	 * 
	 * GET /api/zaobao/comments_one.php
	 * 
	 * @param access_token
	 *            访问令牌标识符，可通过登录接口获取
	 * @param weibo_id
	 *            微博id
	 * @param page
	 *            否 返回结果的页码，默认1
	 * @param limit
	 *            否 每页返回的记录条数（最大200）
	 */
	@Url(url = "http://www.app-server.example/api/zaobao/comments_one.php")
	public Integer getCommentsByWeiboId(IDataCenterEvent event,
			HttpMethod method,
			@ProtcolParam("access_token") String access_token,
			@ProtcolParam("weibo_id") int weibo_id,
			@ProtcolParam("page") int page, @ProtcolParam("limit") int limit)
			throws Exception;

	/**
	 * 评论微博
	 * 
	 * POST /api/zaobao/comments_create.php
	 * 
	 * @param access_token
	 *            访问令牌标识符，可通过登录接口获取
	 * @param weibo_id
	 *            评论目标微博id(必须为本精华区的微博）
	 * @param comment_id
	 *            否 评论目标的id（评论id）
	 * @param have_transfer
	 *            否 在有转发的前提下，是否作为转发发送 0否 1是 默认0
	 */
	@Url(url = "http://www.app-server.example/api/zaobao/comments_create.php")
	public Integer sendWeiboReply(IDataCenterEvent event, HttpMethod method,
			@ProtcolParam("access_token") String access_token,
			@ProtcolParam("weibo_id") int weibo_id,
			@ProtcolParam("content") String content,
			@ProtcolParam("comment_id") int comment_id,
			@ProtcolParam("have_transfer") int have_transfer) throws Exception;

	/**
	 * 获得最新的精华区动态
	 * 
	 * GET /api/zaobao/all_weibo_list.php
	 * 
	 * @param limit
	 *            每页返回的记录条数（最大200）
	 * @param page
	 *            返回结果的页码，默认1
	 */
	@Url(url = "http://www.app-server.example/api/zaobao/all_weibo_list.php")
	public Integer getSquareWeibos(IDataCenterEvent event, HttpMethod method,
			@ProtcolParam("access_token") String access_token,
			@ProtcolParam("limit") int limit, @ProtcolParam("page") int page)
			throws Exception;

	/**
	 * 发布精华区微博
	 * 
	 * POST /api/zaobao/update_weibo.php
	 * 
	 * @param access_token
	 *            访问令牌标识符
	 * @param content
	 *            微博内容，140字内
	 * @param pic
	 *            否 微博图片，gif,jpeg,png
	 */
	@Url(url = "http://www.app-server.example/api/zaobao/update_weibo.php")
	public Integer sendWeibo(IDataCenterEvent event, HttpMethod method,
			@ProtcolParam("access_token") String access_token,
			@ProtcolParam("content") String content,
			@ProtcolParam("pic") Bitmap pic) throws Exception;

	/**
	 * 删除指定ID的精华区微博
	 * 
	 * GET /api/zaobao/weibo_del.php
	 * 
	 * @param access_token
	 *            访问令牌标识符
	 * @param weibo_id
	 *            微博Id
	 */
	@Url(url = "http://www.app-server.example/api/zaobao/weibo_del.php")
	public Integer delWeiboById(IDataCenterEvent event, HttpMethod method,
			@ProtcolParam("access_token") String access_token,
			@ProtcolParam("weibo_id") int weibo_id) throws Exception;

	/**
	 * 获取搜索的微博
	 * 
	 * GET /api/zaobao/search_weibo.php
	 * 
	 * @param access_token
	 *            否 访问令牌标识符，可通过登录接口获取
	 * @param q
	 *            搜索条件,至少两个字，最多20个字
	 * @param limit
	 *            否 每页返回的记录条数，默认20（最大200）
	 * @param page
	 *            否 返回结果的页码，默认1
	 */
	@Url(url = "http://www.app-server.example/api/zaobao/search_weibo.php")
	public Integer searchWeibo(IDataCenterEvent event, HttpMethod method,
			@ProtcolParam("access_token") String access_token,
			@ProtcolParam("q") String q, @ProtcolParam("limit") int limit,
			@ProtcolParam("page") int page) throws Exception;

	/**
	 * 获取搜索的股票
	 * 
	 * GET /api/zaobao/search_stock.php
	 * 
	 * @param access_token
	 *            否 访问令牌标识符，可通过登录接口获取
	 * @param q
	 *            搜索条件,至少两个字，最多20个字
	 * @param limit
	 *            否 每页返回的记录条数，默认20（最大200）
	 * @param page
	 *            否 返回结果的页码，默认1
	 */
	@Url(url = "http://www.app-server.example/api/zaobao/search_stock.php")
	public Integer searchStock(IDataCenterEvent event, HttpMethod method,
			@ProtcolParam("access_token") String access_token,
			@ProtcolParam("q") String q, @ProtcolParam("limit") int limit,
			@ProtcolParam("page") int page) throws Exception;

	/**
	 * 获取搜索的标签
	 * 
	 * GET /api/zaobao/search_tag.php
	 * 
	 * @param access_token
	 *            否 访问令牌标识符，可通过登录接口获取
	 * @param q
	 *            搜索条件,至少两个字，最多20个字
	 * @param limit
	 *            否 每页返回的记录条数，默认20（最大200）
	 * @param page
	 *            否 返回结果的页码，默认1
	 */
	@Url(url = "http://www.app-server.example/api/zaobao/search_tag.php")
	public Integer searchTag(IDataCenterEvent event, HttpMethod method,
			@ProtcolParam("access_token") String access_token,
			@ProtcolParam("q") String q, @ProtcolParam("limit") int limit,
			@ProtcolParam("page") int page) throws Exception;

	/**
	 * 获取搜索的用户
	 * 
	 * GET /api/zaobao/search_users.php
	 * 
	 * @param access_token
	 *            否 访问令牌标识符，可通过登录接口获取
	 * @param q
	 *            搜索条件,至少两个字，最多20个字
	 * @param limit
	 *            否 每页返回的记录条数，默认20（最大200）
	 * @param page
	 *            否 返回结果的页码，默认1
	 */
	@Url(url = "http://www.app-server.example/api/zaobao/search_users.php")
	public Integer searchUser(IDataCenterEvent event, HttpMethod method,
			@ProtcolParam("access_token") String access_token,
			@ProtcolParam("q") String q, @ProtcolParam("limit") int limit,
			@ProtcolParam("page") int page) throws Exception;

	/**
	 * 取得当前用户发出的评论
	 * 
	 * getCommentByMe
	 * 
	 * @param access_token
	 *            访问令牌标识符，可通过登录接口获取
	 * @param limit
	 *            每页返回的记录条数（最大200）
	 * @param page
	 *            返回结果的页码，默认1
	 */
	@Url(url = "http://www.app-server.example/api/zaobao/comments_by_me.php")
	public Integer getCommentByMe(IDataCenterEvent event, HttpMethod method,
			@ProtcolParam("access_token") String access_token,
			@ProtcolParam("limit") int limit, @ProtcolParam("page") int page)
			throws Exception;

	/**
	 * 用户注册
	 * 
	 * POST /api/zaobao/register_weibo.php
	 * 
	 * @param nikename
	 *            用户昵称 长度在2-20个字符或者中文 可用空格趣味 不可以用特殊字符 且是唯一的
	 * @param email
	 *            用户邮箱 该邮箱地址是唯一的
	 * @param pw
	 *            密码 6-20 字符以内
	 * @param api_key
	 *            APP key,关联请求APP的身份
	 */
	@Url(url = "http://www.app-server.example/api/zaobao/register_weibo.php")
	public Integer register(IDataCenterEvent event, HttpMethod method,
			@ProtcolParam("email") String email,
			@ProtcolParam("nikename") String nikename, @ProtcolParam("pw") String pw,
			@ProtcolParam("api_key") String api_key) throws Exception;

	/**
	 * 用户登录
	 * 
	 * POST /api/zaobao/access_token.php
	 * 
	 * @param user
	 *            用户的邮箱或者昵称，或者手机号码
	 * @param pw
	 *            用户的密码，6-20个字符
	 * @param api_key
	 *            APP key,关联请求APP的身份
	 */
	@Url(url = "http://www.app-server.example/api/zaobao/access_token.php")
	public Integer login(IDataCenterEvent event, HttpMethod method,
			@ProtcolParam("user") String user, @ProtcolParam("pw") String pw,
			@ProtcolParam("api_key") String api_key) throws Exception;

	/**
	 * 查询用户是否注册
	 * 
	 * GET /api/zaobao/check_weibo.php
	 * 
	 * @param email
	 *            要查询的邮箱地址
	 * @param api_key
	 *            APP key,关联请求APP的身份
	 */
	@Url(url = "http://www.app-server.example/api/zaobao/check_weibo.php")
	public Integer checkEmail(IDataCenterEvent event, HttpMethod method,
			@ProtcolParam("email") String email,
			@ProtcolParam("api_key") String api_key) throws Exception;

	/**
	 * 
	 * 查询用户昵称
	 * 
	 * GET /api/zaobao/check_weibo.php
	 * 
	 * @param nikename
	 *            要查询的昵称
	 * @param api_key
	 *            APP key,关联请求APP的身份
	 */
	@Url(url = "http://www.app-server.example/api/zaobao/check_weibo.php")
	public Integer checkName(IDataCenterEvent event, HttpMethod method,
			@ProtcolParam("nikename") String nikename,
			@ProtcolParam("api_key") String api_key) throws Exception;

	/**
	 * 取得当前用户认识的机构
	 * 
	 * @param access_token
	 *            否 访问令牌标识符，可通过登录接口获取
	 * @param limit
	 *            否 每页返回的记录条数，默认20（最大200）
	 * @param page
	 *            否 返回结果的页码，默认1
	 */
	@Url(url = "http://www.app-server.example/api/zaobao/recommend_organization.php")
	public Integer getOrginizes(IDataCenterEvent event, HttpMethod method,
			@ProtcolParam("access_token") String access_token,
			@ProtcolParam("limit") int limit, @ProtcolParam("page") int page)
			throws Exception;

	/**
	 * 取得当前用户认识的专家
	 * 
	 * getExperts
	 * 
	 * @param access_token
	 *            否 访问令牌标识符
	 * @param limit
	 *            否 每页返回的记录条数，默认20（最大200）
	 * @param page
	 *            否 返回结果的页码，默认1
	 */
	@Url(url = "http://www.app-server.example/api/zaobao/recommend_user.php")
	public Integer getExperts(IDataCenterEvent event, HttpMethod method,
			@ProtcolParam("access_token") String access_token,
			@ProtcolParam("limit") int limit, @ProtcolParam("page") int page)
			throws Exception;

	/**
	 * 获得最新推荐话题
	 * 
	 * getHotTopic
	 * 
	 * @param access_token
	 *            否 访问令牌标识符
	 * @param limit
	 *            否 每页返回的记录条数，默认20（最大200）
	 * @param page
	 *            否 返回结果的页码，默认1
	 * @param order
	 *            否 排序 1：默认，按综合权重 2：最新话题 3：热门话题（被人收藏）
	 */
	@Url(url = "http://www.app-server.example/api/zaobao/recommend_topic.php")
	public Integer getHotTopic(IDataCenterEvent event, HttpMethod method,
			@ProtcolParam("access_token") String access_token,
			@ProtcolParam("limit") int limit, @ProtcolParam("page") int page,
			@ProtcolParam("order") int order) throws Exception;

	/**
	 * 随便看看
	 * 
	 * getKankanWeibo
	 * 
	 * @param api_key
	 *            应用标识
	 * @param limit
	 *            每页返回的记录条数，默认20（最大200）
	 * @param page
	 *            返回结果的页码，默认1
	 */
	@Url(url = "http://www.app-server.example/api/zaobao/casual_look.php")
	public Integer getKankanWeibo(IDataCenterEvent event, HttpMethod method,
			@ProtcolParam("api_key") String api_key,
			@ProtcolParam("limit") int limit, @ProtcolParam("page") int page)
			throws Exception;

	/**
	 * 收藏话题下微博
	 * 
	 * saveWeibo
	 * 
	 * @param access_token
	 *            是 访问令牌标识符
	 * @param weibo_id
	 *            是 微博id
	 */
	@Url(url = "http://www.app-server.example/api/zaobao/favorite_create.php")
	public Integer saveWeibo(IDataCenterEvent event, HttpMethod method,
			@ProtcolParam("access_token") String access_token,
			@ProtcolParam("weibo_id") int weibo_id) throws Exception;

	/**
	 * 获取收藏的话题下微博列表
	 * 
	 * getFavoriteWeibos
	 */
	@Url(url = "http://www.app-server.example/api/zaobao/favorite_list.php")
	public Integer getFavoriteWeibos(IDataCenterEvent event, HttpMethod method,
			@ProtcolParam("access_token") String access_token,
			@ProtcolParam("limit") int limit, @ProtcolParam("page") int page)
			throws Exception;

	/**
	 * 取消收藏的微博
	 * 
	 * calcelSaveWeibo
	 * 
	 * @param access_token
	 *            是 访问令牌标识符
	 */
	@Url(url = "http://www.app-server.example/api/zaobao/favorite_del.php")
	public Integer calcelSaveWeibo(IDataCenterEvent event, HttpMethod method,
			@ProtcolParam("access_token") String access_token,
			@ProtcolParam("weibo_id") int weibo_id) throws Exception;

	/**
	 * 返回微博详细信息
	 * 
	 * getWeiboDetail
	 * 
	 * @param access_token
	 *            是 访问令牌标识符
	 * @param weibo_id
	 *            是 微博id
	 */
	@Url(url = "http://www.app-server.example/api/zaobao/weibo_one.php")
	public Integer getWeiboDetail(IDataCenterEvent event, HttpMethod method,
			@ProtcolParam("access_token") String access_token,
			@ProtcolParam("weibo_id") int weibo_id) throws Exception;

	/**
	 * 检查版本更新信息
	 * 
	 * checkVersion
	 * 
	 * @param os_now_ver
	 *            是 系统当前版本号
	 * @param api_key
	 *            是 应用标识
	 */
	@Url(url = "http://www.app-server.example/api/zaobao/version_update.php")
	public Integer checkVersion(IDataCenterEvent event, HttpMethod method,
			@ProtcolParam("version") int os_now_ver,
			@ProtcolParam("api_key") String api_key) throws Exception;

	/**
	 * 获取广告内容
	 * 
	 * getAdList
	 * 
	 * @param api_key
	 *            是 应用标识
	 */
	@Url(url = "http://www.app-server.example/api/zaobao/adv_list.php")
	public Integer getAdList(IDataCenterEvent event, HttpMethod method,
			@ProtcolParam("api_key") String api_key) throws Exception;

	/**
	 * 私信列表
	 * 
	 * getMsgList
	 * 
	 * @param access_token
	 *            是 访问令牌标识符
	 */
	@Url(url = "http://www.app-server.example/api/zaobao/message_list.php")
	public Integer getMsgList(IDataCenterEvent event, HttpMethod method,
			@ProtcolParam("access_token") String access_token) throws Exception;

	/**
	 * 发送私信
	 * 
	 * sendMsg
	 * 
	 * @param access_token
	 *            是 访问令牌标识符
	 * @param to_uid
	 *            是 接收者id
	 * @param title
	 *            是 消息主题 3-20个字符或中文
	 */
	@Url(url = "http://www.app-server.example/api/zaobao/message_create.php")
	public Integer sendMsg(IDataCenterEvent event, HttpMethod method,
			@ProtcolParam("access_token") String access_token,
			@ProtcolParam("to_uid") int to_uid,
			@ProtcolParam("title") String title,
			@ProtcolParam("content") String content) throws Exception;

	/**
	 * 私信细节列表
	 * 
	 * @param access_token
	 *            是 访问令牌标识符
	 * @param message_id
	 *            是 私信基本信息ID
	 */
	@Url(url = "http://www.app-server.example/api/zaobao/message_talk.php")
	public Integer getMsgDetailList(IDataCenterEvent event, HttpMethod method,
			@ProtcolParam("access_token") String access_token,
			@ProtcolParam("message_id") int message_id) throws Exception;

	/**
	 * 回复私信
	 * 
	 * replyMsg
	 * 
	 * @param access_token
	 *            是 访问令牌标识符
	 * @param to_uid
	 *            是 接收者id
	 * @param message_id
	 *            是 私信基本信息ID
	 * @param title
	 *            是 消息主题 3-20个字符或中文
	 * @param content
	 *            是 回复内容
	 */
	@Url(url = "http://www.app-server.example/api/zaobao/message_reply.php")
	public Integer replyMsg(IDataCenterEvent event,
			HttpMethod method,
			@ProtcolParam("access_token") String access_token,
			@ProtcolParam("to_uid") int to_uid,
			@ProtcolParam("message_id") int message_id,
			@ProtcolParam("title") String title,
			@ProtcolParam("content") String content) throws Exception;

	/**
	 * 获取登录用户的基本信息
	 * 
	 * getLoginUserInfo
	 */
	@Url(url = "http://www.app-server.example/api/zaobao/user_show.php")
	public Integer getLoginUserInfo(IDataCenterEvent event, HttpMethod method,
			@ProtcolParam("access_token") String access_token) throws Exception;

	/**
	 * 创建新的PK
	 * 
	 * createPk
	 */
	@Url(url = "http://www.app-server.example/api/zaobao/pk_create.php")
	public Integer createPk(IDataCenterEvent event, HttpMethod method,
			@ProtcolParam("access_token") String access_token,
			@ProtcolParam("pk_comment") int pk_comment,
			@ProtcolParam("content") String content) throws Exception;

	/**
	 * 获取目前进行中的PK
	 * 
	 * getLastPkInfo
	 */
	@Url(url = "http://www.app-server.example/api/zaobao/pk_info.php")
	public Integer getLastPkInfo(IDataCenterEvent event, HttpMethod method,
			@ProtcolParam("access_token") String access_token) throws Exception;

	/**
	 * 创建新的预测
	 * 
	 * createForcast
	 */
	@Url(url = "http://www.app-server.example/api/zaobao/yuce_create.php")
	public Integer createForcast(IDataCenterEvent event, HttpMethod method,
			@ProtcolParam("access_token") String access_token,
			@ProtcolParam("new_point") double new_point,
			@ProtcolParam("message") String message) throws Exception;

	/**
	 * 获取当前用户参与的预测
	 * 
	 * getForcast
	 */
	@Url(url = "http://www.app-server.example/api/zaobao/yuce_user.php")
	public Integer getForcast(IDataCenterEvent event, HttpMethod method,
			@ProtcolParam("access_token") String access_token) throws Exception;

	public interface IDataCenterEvent {
		public void onDataRequestSucc(String resultInfo);

		public void onDataRequestFail(int errorNo, String errorInfo);
	}
}
