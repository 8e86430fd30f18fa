// { "framework": "Vue" }
new Vue({ el: '#root', render: function (h) { return h('text', 'credit/index.js'); } });
