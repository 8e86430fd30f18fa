// { "framework": "Vue" }
new Vue({ el: '#root', render: function (h) { return h('text', 'learning/index.js'); } });
