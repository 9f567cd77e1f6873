package cn.aldevia.restful.api;

import cn.aldevia.restful.XLinkRestfulEnum;

import java.util.List;
import java.util.Map;

/**
 * The paged query that the list endpoints take, and their paged reply. A request reads, for
 * example: {"offset":0,"limit":20,"query":{"type":{"$in":[1,2]}},"order":{"create_time":"desc"}};
 * CommonQueryJsonAdapter writes each Query as {operator: value} and each Order as its sort
 * direction.
 */
public class CommonQuery {

    public static class Request {
        public int offset;
        public int limit;
        /**
         * Conditions by field name.
         */
        public Map<String, Query> query;
        /**
         * Sort direction by field name.
         */
        public Map<String, Order> order;
    }

    public static class Response<T> {
        public int count;
        public List<T> list;
    }

    /**
     * One condition on a field: an operator such as "$eq", "$in", "$lt" or "$gte", and its value.
     */
    public static class Query {
        public String operator;
        public Object value;

        public Query(String operator, Object value) {
            this.operator = operator;
            this.value = value;
        }
    }

    public static class Order {
        public XLinkRestfulEnum.Sort sort;

        public Order(XLinkRestfulEnum.Sort sort) {
            this.sort = sort;
        }
    }
}
